/*
 * Keeps the main frame as a static owner for dialogs; it stays null until Main sets it.
 */
package core;

import javax.swing.JFrame;

public final class SwingParents {
	private static JFrame mainFrame;

	public static final JFrame getMainFrame() {
		return mainFrame;
	}

	public static final void setMainFrame(JFrame frame) {
		mainFrame= frame;
	}
}
