/*
 * Drives Translator and TranslateSubmitThread end to end against an in-process HTTP server. start
 * sets proxy properties, stores the user ID "tester" and routes every request to whichever handler
 * is in answer. reply installs a handler that records the decoded request body and sign header,
 * then returns a fixed body and headers. query and submit run one request and return what the user
 * would see, and dialog rebuilds ConfigStore and a TransDialog for each case. Because all of this
 * state is static, the tests assume they run one at a time.
 */
package translate;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import config.ConfigStore;
import core.WordItem;
import lang.Messages;
import log.LogPanel;
import result.ResultStore;
import settings.Settings;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/* 假服务器监听 8090：servers.json 指向它，词典 API 经 JVM 代理设置也到达它 */
public final class TranslateTest {
	/**
	 * Is replaced by reply, or set to HttpExchange::close to drop the connection without a
	 * response.
	 */
	static volatile HttpHandler answer;
	/**
	 * Is written on the server's thread and read by the test thread, so it is volatile.
	 */
	static volatile String form, sign;
	/**
	 * Because poll has a timeout, a callback that never comes yields null instead of hanging.
	 */
	static final BlockingQueue<String> results= new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "8090");
		System.setProperty("java.util.prefs.userRoot", "target");
		// This is the user ID the submit test hashes into the expected sign.
		Settings.prefs.put("uid", "tester");
		HttpServer server= HttpServer.create(new InetSocketAddress(8090), 0);
		// The lambda reads answer on every request, so tests swap handlers without restarting the
		// server.
		server.createContext("/", ex -> answer.handle(ex));
		server.start();
	}

	static void reply(String body, String... headers) {
		answer= ex -> {
			// The whole body is URL-decoded, so form reads, for example, "t=hello\ncat\n&a=en…"
			// with real newlines.
			form= URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			sign= ex.getRequestHeaders().getFirst("sign");
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			for (int i= 0; i < headers.length; i+= 2)
				ex.getResponseHeaders().add(headers[i], headers[i + 1]);
			byte[] b= body.getBytes(StandardCharsets.UTF_8);
			// Length 0 makes HttpServer use chunked encoding, so an empty body still arrives as an
			// empty chunked stream.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		};
	}

	/**
	 * A fresh Translator per call; waiting up to 10 seconds works whether the callback fires on
	 * this thread or another.
	 */
	static String query(String text, boolean detailed) throws Exception {
		Translator translator= new Translator();
		translator.setCallback(results::add);
		if (detailed)
			translator.translateDetailed(text);
		else
			translator.translate(text);
		return results.poll(10, TimeUnit.SECONDS);
	}

	static TransDialog dialog(String... entries) {
		// Clearing first makes the dialog list only these entries; when any are given, the first
		// is preselected.
		ConfigStore.getInstance().getItems().clear();
		for (String e : entries)
			ConfigStore.getInstance().getItems().add(new WordItem(e));
		TransDialog d= new TransDialog();
		if (entries.length > 0)
			d.itemList.setSelectedIndex(0);
		return d;
	}

	static String submit(TransDialog d) {
		// Calling run rather than start executes the submission on the test thread, so the label
		// is final when read.
		new TranslateSubmitThread(d).run();
		return d.statusLabel.getText();
	}

	static String log() {
		// Building a LogPanel reattaches the shared area, which exposes everything logged so far.
		return ((JTextArea)new LogPanel().getViewport().getView()).getText();
	}

	@Test
	public void quickTranslation() throws Exception {
		reply("{\"errorCode\":0,\"translation\":[\"你好 世界\"]}");
		assertEquals("你好 世界", query("hello world", false));
	}

	@Test
	public void detailedTranslation() throws Exception {
		reply("{\"errorCode\":0,\"translation\":[\"你好\"],\"basic\":{\"phonetic\":\"həˈləʊ\",\"explains\":[\"你好\"]},\"web\":[{\"key\":\"hello\",\"value\":[\"喂\"]}]}");
		// Expects sections for result, basic meaning (phonetic, then explains as raw JSON) and web
		// meaning, separated by blank lines.
		assertEquals("【结果】\n你好\n\n【基本释义】：\n发音：həˈləʊ\n解释：[\"你好\"]\n\n【网络释义】：\n[\"喂\"]\n", query("hello", true));
	}

	@Test
	public void queryErrors() throws Exception {
		// An empty query must still produce a callback, carrying "".
		assertEquals("", query("", false));
		// Each server errorCode must map to its fixed message, for example errorCode 20 to
		// "错误代码:20 - 要翻译的文本过长".
		String[][] codes= {{"20", "要翻译的文本过长"}, {"30", "无法进行有效的翻译"}, {"40", "不支持的语言类型"}, {"50", "无效的key"}};
		for (String[] c : codes) {
			reply("{\"errorCode\":" + c[0] + "}");
			assertEquals("错误代码:" + c[0] + " - " + c[1], query("hello", false));
		}
		// A connection closed without a response must surface as the network-error message.
		answer= HttpExchange::close;
		assertEquals("错误代码:网络错误", query("hello", false));
	}

	@Test
	public void submitSelected() throws Exception {
		TransDialog d= dialog("hello", "book", "cat");
		// Selecting indices 0 and 2 means only hello and cat are sent, in list order.
		d.itemList.setSelectedIndices(new int[] {0, 2});
		reply("你好\n猫\n", "status", "1");
		// doClick takes the real button path on a new thread; the loop then waits up to 10 seconds
		// for the dialog to close.
		d.submitButton.doClick();
		for (int i= 0; i < 100 && d.isDisplayable(); i++)
			Thread.sleep(100);
		assertFalse(d.isDisplayable());
		// Each selected entry is followed by a newline, and the language codes come from the
		// default boxes.
		assertTrue(form, form.startsWith("t=hello\ncat\n&a=en&b=zh&e=b&r="));
		// The sign must be the SHA-1 hex of user ID + sent text + the r value, for example
		// sha1("tester" + "hello\ncat\n" + r).
		assertEquals(DigestUtils.sha1Hex("tester" + "hello\ncat\n" + form.substring(form.indexOf("&r=") + 3)), sign);
		// The log must record the default kind, languages and mode.
		assertTrue(log().contains("\u21E8 翻译 [类别: 通用; 源语言: 英语; 目标语言: 中文; 模式: A] []"));
		// Response lines pair with the selected entries in order, after the title row at the end
		// of the shared model.
		assertTrue(ResultStore.model.toString().endsWith("翻译, hello \u2192 你好, cat \u2192 猫]"));
	}

	@Test
	public void submitStatuses() {
		// Known status values map to fixed texts, while an unknown one such as -7 is shown as
		// received.
		String[][] statuses= {{"-3", "失败 - 服务器出错"}, {"-5", "失败 - 请求被拒绝"}, {"-10", "失败 - 不支持的语言组合"}, {"-7", "失败 - -7"}};
		for (String[] s : statuses) {
			reply("", "status", s[0]);
			assertEquals(s[1], submit(dialog("hello")));
		}
		// With no status header, the label shows the no-response text after a colon.
		reply("");
		assertEquals("失败: 服务器无响应", submit(dialog("hello")));
		// A dropped connection leaves only the failure word.
		answer= HttpExchange::close;
		assertEquals("失败", submit(dialog("hello")));
	}

	@Test
	public void submitNotice() throws Exception {
		TransDialog d= dialog("hello");
		// The notice is URL-encoded to match TextUtils.decode; with notice-and-abort set, the test
		// expects the notice shown and the dialog closed afterwards.
		reply("", "notice", URLEncoder.encode("服务器维护中", StandardCharsets.UTF_8), "notice-and-abort", "1");
		Thread t= new TranslateSubmitThread(d);
		t.start();
		JDialog notice= null;
		// Polls for up to 10 seconds for a showing JDialog with the notice title; a JOptionPane
		// dialog holds the option pane as its content pane's first component.
		for (int i= 0; i < 100 && notice == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog n && n.getTitle().equals(Messages.noticeTitle))
					notice= n;
		}
		assertEquals("服务器维护中", ((JOptionPane)notice.getContentPane().getComponent(0)).getMessage());
		// Dismissing the notice lets the submission finish, and join waits for up to 10 seconds.
		notice.dispose();
		t.join(10000);
		assertFalse(d.isDisplayable());
	}

	@Test
	public void submitSendsNothing() {
		reply("");
		// Resetting form means any request made during this test would leave it non-null.
		form= null;
		TransDialog d= dialog();
		// With no entries loaded, the submission only logs the not-configured message.
		submit(d);
		assertTrue(log().endsWith(Messages.notConfigured + "\n"));
		d= dialog("hello", "book");
		// With entries but no selection, nothing is sent and the status label stays hidden.
		d.itemList.clearSelection();
		submit(d);
		assertFalse(d.statusLabel.isVisible());
		assertNull(form);
	}
}
