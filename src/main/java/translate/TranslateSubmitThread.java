/*
 * Submits the words selected in a TransDialog to the configured translation server and stores the
 * returned translations as a result set. run first checks login, a server address from the "trans"
 * config, a non-empty ConfigStore and a non-empty selection, returning quietly if any is missing.
 * It then logs the request, swaps the dialog's buttons for a status label and progress bar, posts
 * the signed form and maps each reply line back onto the matching selected item. Status headers
 * decide whether the dialog closes with results or shows a failure text, and the buttons are
 * restored at the end so the user can retry or close.
 */
package translate;

import core.Log;
import core.SwingParents;
import core.WordItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import session.Session;
import session.UserAgents;

import server.ServerConfigLoader;
import config.ConfigStore;
import lang.Labels;
import lang.Messages;
import lang.StatusMessages;
import log.LogPanel;
import settings.Settings;
import util.TextUtils;
import result.ResultItem;
import result.ResultStore;
import result.TransResults;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.fluent.Request;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

final class TranslateSubmitThread extends Thread {
	private TransDialog dialog;
	
	TranslateSubmitThread(TransDialog d) {
		dialog= d;
	}

	@Override
	public final void run() {
		if (!Session.checkLogin(true))
			return;

		String serverUrl= null;
		ServerConfigLoader scl= new ServerConfigLoader();
		JsonObject config= scl.getConfig("trans");
		if (config != null) {
			// Only the first server's "dm" value is used as the base URL; "trans/do" is appended
			// directly, so that value must supply any trailing separator.
			JsonArray servers= config.get("servers").getAsJsonArray();
			if (servers.size() > 0) {
				serverUrl= servers.get(0).getAsJsonObject().get("dm").getAsString();
			}
		}
		if (serverUrl == null) {
			Log.info("No server");
			return;
		}

		/* 配置为空 */
		if (ConfigStore.getInstance().getItems().size() == 0) {
			// Returning here and in the checks above happens before the buttons are hidden, so the
			// dialog stays usable.
			Log.info(Messages.notConfigured);
			return;
		}

		ArrayList<WordItem> items= dialog.getSelectedItems();
		/* 未选择 */
		if (items == null || items.size() == 0) {
			return;
		}

		/* 发起提交请求 */
		LogPanel.append("\u21E8 ".concat(Labels.translateTitle).concat(" [").concat(StatusMessages.kindLabel).concat(" ").concat(String.valueOf(dialog.kindBox.getSelectedItem()))
		        .concat("; ").concat(StatusMessages.sourceLangLabel).concat(" ").concat(String.valueOf(dialog.sourceLangBox.getSelectedItem()))
		        .concat("; ").concat(StatusMessages.targetLangLabel).concat(String.valueOf(dialog.targetLangBox.getSelectedItem()))
		        .concat("; ").concat(StatusMessages.modeLabel).concat(dialog.modeA.isSelected() ? " A" : " B")
		        .concat("] [").concat(dialog.noteField.getText()).concat("]"));
		
		FlowLayout layout= (FlowLayout)dialog.buttonPanel.getLayout();
		layout.setAlignment(FlowLayout.CENTER);
		dialog.submitButton.setVisible(false);
		// Submit and close are hidden while the request runs; the finally block below shows them
		// again on every path after this point.
		dialog.closeButton.setVisible(false);
		dialog.statusLabel.setVisible(true);
		dialog.progressBar.setVisible(true);

		/* 转换为请求变量 */
		StringBuilder textBuilder= new StringBuilder();
		ArrayList<WordItem> accepted= new ArrayList<WordItem>();
		// Blank items are skipped and accepted keeps the same order as the text lines, so reply
		// line i belongs to accepted item i.
		for (WordItem item : items) {
			if (!TextUtils.isBlank(item.getText(false, null))) {
				textBuilder.append(item.getText(false, null)).append("\n");
				accepted.add(item);
			}
		}
		String text= textBuilder.toString();
		// The salt is "d" followed by a random double, e.g. "d0.5", making each signature differ
		// even for the same text.
		String salt= "d".concat(String.valueOf(Math.random()));
		// Signature is the SHA-1 hex of uid, text and salt joined, e.g. uid 42, text "hi\n", salt
		// "d0.5" hashes "42hi\nd0.5"; the salt is also sent as field r so the server can recompute
		// it.
		String sign= DigestUtils.sha1Hex(String.valueOf(Session.getUid()).concat(text).concat(salt));
		
		try {
			List<NameValuePair> form= new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("t", text));
			// Language codes are looked up by combo box position, so langCodes must be in the same
			// order as the box entries.
			form.add(new BasicNameValuePair("a", TransDialog.langCodes.get(dialog.sourceLangBox.getSelectedIndex())));
			form.add(new BasicNameValuePair("b", TransDialog.langCodes.get(dialog.targetLangBox.getSelectedIndex())));
			if (dialog.modeA.isSelected()) {
				form.add(new BasicNameValuePair("e", "b"));
			} else {
				form.add(new BasicNameValuePair("e", "g"));
			}
			form.add(new BasicNameValuePair("r", salt));
			try {
				// An optional net.flag preference is sent as sendflag only when it is not blank;
				// any error reading it is ignored and the request goes on without it.
				String sendflag= Settings.prefs.get("net.flag", ""); //$NON-NLS-1$
				if (!sendflag.trim().equals("")) //$NON-NLS-1$
					form.add(new BasicNameValuePair("sendflag", sendflag)); //$NON-NLS-1$
			} catch (Exception e) { }
			UrlEncodedFormEntity entity= new UrlEncodedFormEntity(form, "UTF-8");

			// Connection setup may take up to 5000 ms, while the socket may wait up to 180000 ms
			// for the server's reply.
			HttpResponse response= Request.Post(serverUrl.concat("trans/do"))
			.userAgent(UserAgents.get())
			.addHeader("client-lang", Messages.clientLang)
			.addHeader("uid", Session.getUid())
			.addHeader("sign", sign)
			.body(entity)
			.connectTimeout(5000)
			.socketTimeout(180000)
			.execute()
			.returnResponse();

			/* 检查是否存在需要显示的通知 */
			if (response.containsHeader("notice")) {
				String message= TextUtils.decode(response.getFirstHeader("notice").getValue());
				JOptionPane.showMessageDialog(SwingParents.getMainFrame(), message, Messages.noticeTitle, JOptionPane.ERROR_MESSAGE);
				// With notice-and-abort the dialog is closed after the notice; the finally block
				// still runs on this return.
				if (response.containsHeader("notice-and-abort")) {
					dialog.dispose();
					return;
				}
			}

			/* 检查提交状态 */
			if (response.getFirstHeader("status") != null) { //$NON-NLS-1$
				if (response.getFirstHeader("status").getValue().equals("1")) { //$NON-NLS-1$
					/* 获取结果 */
					String body= EntityUtils.toString(response.getEntity(), "UTF-8");

					TransResults tr= new TransResults(null);
					// split drops trailing empty strings, so with three accepted items and body
					// "x\ny\n" only two result items are made and the third item gets no
					// translation.
					String[] results= body.split("\n");
					for (int i= 0; i < accepted.size(); i++) {
						if (i < results.length) {
							/* 生成结果项 */
							ResultItem resultItem= new ResultItem(accepted.get(i));
							accepted.get(i).setTranslation(results[i]);
							resultItem.refresh();
							tr.add(resultItem);
						}
					}
					tr.setTitle(Labels.translateTitle);
					/* 将结果存入 ResultStore */
					ResultStore.add(tr);
					dialog.statusLabel.setText(StatusMessages.doneText); /* 工作完成 */
					dialog.progressBar.setVisible(false);
					
					/* 0.5s */
					sleep(500);
					// The half-second pause leaves the done text visible before the dialog closes;
					// an interruption during the pause falls into the catch below as a failure.
					dialog.dispose();
					return;
				} else {
					// Known failure statuses get a fixed message; any other status value is shown
					// as received after the failure text.
					switch (response.getFirstHeader("status").getValue()) {
					case "-3":
						/* 服务器端出错 */
						dialog.statusLabel.setText(StatusMessages.failedText.concat(" - ").concat(StatusMessages.serverErrorText));
						dialog.progressBar.setVisible(false);
						return;
					case "-4":
					case "-5":
						/* 服务器端出错 */
						dialog.statusLabel.setText(StatusMessages.failedText.concat(" - ").concat(StatusMessages.requestRejectedText));
						dialog.progressBar.setVisible(false);
						return;
					case "-10":
						/* 服务器端出错 */
						dialog.statusLabel.setText(StatusMessages.failedText.concat(" - ").concat(StatusMessages.notAllowedText));
						dialog.progressBar.setVisible(false);
						return;
					default:
						/* 其他错误 */
						dialog.statusLabel.setText(StatusMessages.failedText.concat(" - ").concat(response.getFirstHeader("status").getValue()));
						dialog.progressBar.setVisible(false);
						return;
					}
				}		
			} else {
				/* 异常错误 */
				dialog.statusLabel.setText(StatusMessages.failedText.concat(": ").concat(StatusMessages.noResponseText));
				dialog.progressBar.setVisible(false);
				return;
			}
			
		} catch (Exception e) {
			/* 网络请求错误 */
			System.out.println("[Trans] network error: ".concat(String.valueOf(e.getMessage()))); //$NON-NLS-1$
			// Covers request, encoding and interruption errors alike with one generic failure
			// text.
			dialog.statusLabel.setText(StatusMessages.failedText);
			dialog.progressBar.setVisible(false);
			return;
		} finally { /* 失败后可重试或关闭 */
			// Runs after every return inside the try, including success and abort after the dialog
			// is disposed.
			dialog.submitButton.setVisible(true);
			dialog.closeButton.setVisible(true);
		}
	}
}
