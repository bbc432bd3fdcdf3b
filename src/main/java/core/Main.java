/*
 * Reads the entries into ConfigStore, then builds the main window on the Swing event thread. The
 * window's text field feeds the quick and detailed buttons of one Translator, whose callback
 * writes to the log panel. The window also holds a list backed by ResultStore's shared model and a
 * button that opens a fresh TransDialog on each click. The frame is registered in SwingParents, so
 * dialogs and prompts opened later use it as their owner.
 */
package core;

import config.ConfigStore;
import log.LogPanel;
import result.ResultStore;
import translate.TransDialog;
import translate.Translator;
import util.TextUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>程序入口：载入第一个参数指定的条目文件（UTF-8，每行一条），打开主窗口</p>
 */
public final class Main {
	public static final void main(String[] args) throws IOException {
		// With no argument, args[0] throws ArrayIndexOutOfBoundsException, and an unreadable file
		// throws IOException out of main before any window exists.
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			// Whitespace-only lines are skipped; other lines are stored trimmed, and duplicates
			// are kept.
			if (!TextUtils.isBlank(line))
				ConfigStore.getInstance().getItems().add(new WordItem(line.trim()));
		}
		// Loading finishes before the window is scheduled, so a TransDialog opened from it sees
		// every entry.
		SwingUtilities.invokeLater(Main::openMainFrame);
	}

	private static final void openMainFrame() {
		JFrame frame= new JFrame("翻译");
		Translator translator= new Translator();
		// Results of both translate buttons arrive through this callback and are written to the
		// log panel.
		translator.setCallback(LogPanel::append);
		JTextField textField= new JTextField(30);
		JButton quickButton= new JButton("翻译");
		// Each listener reads the field's text at click time.
		quickButton.addActionListener(e -> translator.translate(textField.getText()));
		JButton detailedButton= new JButton("详细翻译");
		detailedButton.addActionListener(e -> translator.translateDetailed(textField.getText()));
		JButton submitButton= new JButton("提交翻译…");
		submitButton.addActionListener(e -> new TransDialog().setVisible(true));

		JPanel top= new JPanel();
		top.add(textField);
		top.add(quickButton);
		top.add(detailedButton);
		top.add(submitButton);
		frame.add(top, BorderLayout.NORTH);
		// The list shows each model element by its toString, so title strings and ResultItem rows
		// appear in one list.
		frame.add(new JScrollPane(new JList<Object>(ResultStore.model)), BorderLayout.CENTER);
		frame.add(new LogPanel(), BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		// Until this runs, SwingParents returns null.
		SwingParents.setMainFrame(frame);
		frame.setVisible(true);
	}
}
