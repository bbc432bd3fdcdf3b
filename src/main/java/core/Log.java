/*
 * Mirrors each message to standard output and appends it, with a trailing newline, to the shared
 * LogPanel text area.
 */
package core;

import log.LogPanel;

public final class Log {
	/* 输出到控制台与日志面板 */
	public static final void info(String message) {
		System.out.println(message);
		LogPanel.append(message);
	}
}
