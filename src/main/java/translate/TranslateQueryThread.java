/*
 * Fetches a translation of one piece of text from the Youdao openapi service on its own thread and
 * hands the resulting string to the owning Translator's callback. run calls queryTranslation,
 * which takes the next key pair from the key table shared with other query threads, sends a GET
 * request, reads the JSON reply and turns it into either the plain translation, a detailed report
 * or a Chinese error message. Every outcome, including failures, reaches the callback as a string.
 */
package translate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

final class TranslateQueryThread extends Thread {
	private Translator translator;
	private String text;
	/**
	 * When true, the reply is formatted with a result header plus basic dictionary and web entries
	 * instead of the bare translation.
	 */
	private boolean detailed= false;

	public TranslateQueryThread(Translator translator, String text) {
		this.translator= translator;
		this.text= text;
	}

	public TranslateQueryThread(Translator translator, String text, boolean detailed) {
		this.translator= translator;
		this.text= text;
		this.detailed= true;
	}

	/**
	 * Any RuntimeException from the query, such as a reply that is not a JSON object or lacks
	 * errorCode, is reported to the callback as a network error instead of ending the thread
	 * silently.
	 */
	@Override
	public final void run() {
		String data;
		try {
			data= queryTranslation(text);
		} catch (RuntimeException e) { /* 返回的不是预期的 JSON */
			data= "错误代码:网络错误";
		}
		// The callback is read only once the query finishes, so a callback set after the thread
		// starts is still used; with none set, the result is dropped.
		if (translator.callback != null) {
			translator.callback.onResult(data);
		}
	}

	private String queryTranslation(String text) {
		String content= ""; //$NON-NLS-1$
		// Empty text returns an empty string without a request, so no key is used up.
		if (text.equals(""))
			return content;

		StringBuilder qsb= new StringBuilder();
		qsb.append("http://fanyi.youdao.com/openapi.do?keyfrom=");
		// The read of the current key and the advance of keyIndex happen under one lock, so
		// concurrent queries each get their own key slot in round-robin order.
		synchronized (Translator.class) { /* 多个查询线程共用 keyIndex */
			qsb.append(Translator.keys[Translator.keyIndex][0]);
			qsb.append("&key=").append(Translator.keys[Translator.keyIndex][1]);
			qsb.append("&type=data&doctype=json&version=1.1&q=");
			try {
				qsb.append(URLEncoder.encode(text, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				/* 无视 */
			}
			// Wraps around the key table, e.g. with five rows index 4 becomes 5 and is reset to 0.
			Translator.keyIndex= Translator.keyIndex + 1;
			if (Translator.keyIndex == Translator.keys.length) {
				Translator.keyIndex= 0;
			}
		}

		HttpURLConnection http= null;
		try {
			URL url= new URL(qsb.toString());
			http = (HttpURLConnection)url.openConnection();
			// Reads that stall for more than 10000 ms fail and are reported as a network error by
			// the catch below.
			http.setReadTimeout(10000);
		} catch (MalformedURLException e) {
			return "错误代码:URL格式错误";
		} catch (IOException e) {
			return "错误代码:网络错误";
		}

		try {
			// 获取网页返回信息
			BufferedReader reader= new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
			StringBuilder builder= new StringBuilder();
			String line;
			// Rejoins the reply lines with a newline after each one, so the parser sees the whole
			// body.
			while ((line= reader.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}
			content = builder.toString();
			http.getInputStream().close();
		} catch (Exception e) {
			http.disconnect();
			return "错误代码:网络错误";
		}

		// Parse or type errors here throw runtime exceptions that run turns into the network error
		// message.
		JsonObject json= JsonParser.parseString(content).getAsJsonObject();
		if (json.get("errorCode").getAsInt() == 0) {
			if (this.detailed) {
				StringBuilder detailed= new StringBuilder();
				detailed.append("【结果】\n").append(json.get("translation").getAsString());
				detailed.append("\n");

				/* 基本词典信息 */
				if (json.has("basic")) {
					detailed.append("\n【基本释义】：\n");
					JsonObject basicJson= json.getAsJsonObject("basic");
					if (basicJson.has("phonetic")) {
						detailed.append("发音：");
						detailed.append(basicJson.get("phonetic").getAsString());
						detailed.append("\n");
					}
					if (basicJson.has("explains")) {
						detailed.append("解释：");
						// toString keeps the JSON array form, so a value like ["a","b"] is shown
						// with brackets and quotes.
						detailed.append(basicJson.get("explains").toString());
						detailed.append("\n");
					}
				}
				/* 网络释义 */
				if (json.has("web")) {
					detailed.append("\n【网络释义】：\n");
					JsonArray webEntries= json.getAsJsonArray("web");
					for (int i= 0; i < webEntries.size(); i++) {
						JsonObject entry= webEntries.get(i).getAsJsonObject();
						detailed.append(entry.get("value").toString());
						detailed.append("\n");
					}
				}
				return detailed.toString();
			} else {
				return json.get("translation").getAsString();
			}
		} else {
			// Only codes 20, 30, 40 and 50 get a message; any other non-zero code yields an empty
			// string.
			if (json.get("errorCode").getAsInt() == 20) {
				return "错误代码:20 - 要翻译的文本过长";
			} else if (json.get("errorCode").getAsInt() == 30) {
				return "错误代码:30 - 无法进行有效的翻译";
			} else if (json.get("errorCode").getAsInt() == 40) {
				return "错误代码:40 - 不支持的语言类型";
			} else if (json.get("errorCode").getAsInt() == 50) {
				return "错误代码:50 - 无效的key";
			}
			return "";
		}
	}
}
