/*
 * Wraps one static, read-only text area that all instances share, so append works even when no
 * panel is shown.
 */
package log;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class LogPanel extends JScrollPane {
	static final JTextArea area= new JTextArea(8, 60);

	public LogPanel() {
		// Each new panel takes the shared area as its view, moving it out of any earlier panel.
		super(area);
		area.setEditable(false);
	}

	public static final void append(String line) {
		area.append(line.concat("\n"));
	}
}
