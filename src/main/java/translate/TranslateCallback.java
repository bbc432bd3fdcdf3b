/*
 * Declares a single method, so a lambda or method reference can receive each result string.
 */
package translate;

/**
 * <p>翻译结果回调</p>
 */
public interface TranslateCallback {
	void onResult(String result);
}
