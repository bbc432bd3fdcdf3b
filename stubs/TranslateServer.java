/*
 * 替身服务器（stand-in）：代替无法访问的词典 API（GET /openapi.do）与翻译服务器（POST /trans/do），
 * 用自带的英汉小词表逐词翻译。启动：java stubs/TranslateServer.java（端口 8090）
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/**
 * Serves two HTTP handlers on port 8090 that translate word by word through a two-way map, which
 * main fills from WORDS before starting the server. The GET handler answers with JSON, or with
 * error code 30 when no word is known; the POST handler checks a SHA-1 signature, blank text and
 * the language pair, and reports the outcome in a status header.
 */
public final class TranslateServer {
	/* 英文, 中文, 音标 */
	static final String[][] WORDS= {
		{"hello", "你好", "həˈləʊ"}, {"world", "世界", "wɜːld"}, {"book", "书", "bʊk"},
		{"cat", "猫", "kæt"}, {"water", "水", "ˈwɔːtə"}, {"friend", "朋友", "frend"},
	};
	/* 词 → {译文, 音标, 词} */
	static final Map<String, String[]> dict= new HashMap<String, String[]>();

	public static void main(String[] args) throws IOException {
		for (String[] w : WORDS) {
			dict.put(w[0], new String[] {w[1], w[2], w[0]});
			dict.put(w[1], new String[] {w[0], w[2], w[1]});
		}
		HttpServer server= HttpServer.create(new InetSocketAddress(8090), 0);
		server.createContext("/openapi.do", TranslateServer::openapi);
		server.createContext("/trans/do", TranslateServer::trans);
		server.start();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m= new HashMap<String, String>();
		for (String kv : String.valueOf(s).split("&")) {
			String[] p= kv.split("=", 2);
			m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
		}
		return m;
	}

	/* 逐词翻译，未知词保留；found[0] 为词表中找到的词数 */
	static String translate(String line, int[] found) {
		StringBuilder sb= new StringBuilder();
		for (String w : line.trim().split("\\s+")) {
			String[] e= dict.get(w.toLowerCase());
			found[0]+= e == null ? 0 : 1;
			sb.append(sb.length() > 0 ? " " : "").append(e == null ? w : e[0]);
		}
		return sb.toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void openapi(HttpExchange ex) throws IOException {
		Map<String, String> p= form(ex.getRequestURI().getRawQuery());
		String q= p.getOrDefault("q", "");
		int[] found= {0};
		String t= translate(q, found);
		String[] e= dict.get(q.trim().toLowerCase());
		String json= "{\"errorCode\":0,\"translation\":[" + quote(t) + "]" + (e == null ? "}"
			: ",\"basic\":{\"phonetic\":" + quote(e[1]) + ",\"explains\":[" + quote(e[0]) + "]},\"web\":[{\"key\":" + quote(e[2]) + ",\"value\":[" + quote(e[0]) + "]}]}");
		if (found[0] == 0)
			json= "{\"errorCode\":30}";
		send(ex, json, "0");
	}

	static void trans(HttpExchange ex) throws IOException {
		Map<String, String> p= form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String t= p.getOrDefault("t", ""), pair= p.get("a") + ">" + p.get("b"), sign;
		try {
			sign= HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest((ex.getRequestHeaders().getFirst("uid") + t + p.get("r")).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (!sign.equals(ex.getRequestHeaders().getFirst("sign")))
			send(ex, "", "-5");
		else if (t.isBlank())
			send(ex, "", "-4");
		else if (!pair.equals("en>zh") && !pair.equals("zh>en"))
			send(ex, "", "-10");
		else {
			StringBuilder sb= new StringBuilder();
			for (String line : t.split("\n"))
				sb.append(translate(line, new int[1])).append("\n");
			send(ex, sb.toString(), "1");
		}
	}

	static void send(HttpExchange ex, String body, String status) throws IOException {
		byte[] b= body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.getResponseHeaders().set("status", status);
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
