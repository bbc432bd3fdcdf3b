/*
 * Keeps the user ID in the Settings preferences node. checkLogin succeeds at once when an ID is
 * stored; otherwise, only when ask is true, it prompts once and stores the trimmed input.
 */
package session;

import core.SwingParents;
import settings.Settings;
import util.TextUtils;

import javax.swing.JOptionPane;

/**
 * <p>登录服务的替身（stand-in）：不连接任何服务器，也不需要密码，
 * 用户 ID 保存在 Settings.prefs 中。</p>
 */
public final class Session {
	public static final String getUid() {
		return Settings.prefs.get("uid", null);
	}

	/* ask 为 true 且未登录时，询问一次用户 ID */
	public static final boolean checkLogin(boolean ask) {
		if (getUid() != null)
			return true;
		if (!ask)
			return false;
		String uid= JOptionPane.showInputDialog(SwingParents.getMainFrame(), "请输入用户 ID：", "登录", JOptionPane.QUESTION_MESSAGE);
		// Cancel gives null, which counts as blank, so nothing is stored and a later call asks
		// again.
		if (TextUtils.isBlank(uid))
			return false;
		Settings.prefs.put("uid", uid.trim());
		return true;
	}
}
