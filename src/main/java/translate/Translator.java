/*
 * Starts translation queries through the Youdao openapi, each on its own thread, and delivers
 * results through a settable callback, with all instances rotating over one shared key table.
 */
package translate;

/**
 * <p>翻译功能基于有道翻译的 openapi 接口</p>
 */
public final class Translator {
	/* api keys */
	static int keyIndex= 0;
	/**
	 * Each row is a keyfrom value and its key; query threads step keyIndex through the rows in
	 * turn.
	 */
	static final String[][] keys= {
		{"YOUR_KEYFROM_1", "YOUR_API_KEY_1"},
		{"YOUR_KEYFROM_2", "YOUR_API_KEY_2"},
		{"YOUR_KEYFROM_3", "YOUR_API_KEY_3"},
		{"YOUR_KEYFROM_4", "YOUR_API_KEY_4"},
		{"YOUR_KEYFROM_5", "YOUR_API_KEY_5"},
	};
	
	/**
	 * Read by query threads when they finish, so it should be set before calling translate.
	 */
	TranslateCallback callback;

	public final void translate(String content) {
		TranslateQueryThread t= new TranslateQueryThread(this, content);
		t.start();
	}
	
	public final void translateDetailed(String content) {
		TranslateQueryThread t= new TranslateQueryThread(this, content, true);
		t.start();
	}
	
	public final void setCallback(TranslateCallback callback) {
		this.callback= callback;
	}
}
