/*
 * Builds the submission form: kind, source and target boxes, two exclusive mode buttons, a note
 * field, and a list of the ConfigStore entries taken at construction. Submit hands this dialog to
 * a new TranslateSubmitThread, which reads the package-visible controls and getSelectedItems. A
 * status label and an indeterminate progress bar sit hidden in the button row.
 */
package translate;

import config.ConfigStore;
import core.SwingParents;
import core.WordItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * <p>提交所选条目进行翻译的对话框</p>
 */
public final class TransDialog extends JDialog {
	/* 两个语言下拉框中各项的语言代码，顺序一致 */
	static final List<String> langCodes= List.of("en", "zh", "ja");
	/**
	 * These names match langCodes by index, so index 1, 中文, stands for "zh".
	 */
	private static final String[] langNames= {"英语", "中文", "日语"};

	final JComboBox<String> kindBox= new JComboBox<String>(new String[] {"通用", "技术", "文学"});
	final JComboBox<String> sourceLangBox= new JComboBox<String>(langNames);
	final JComboBox<String> targetLangBox= new JComboBox<String>(langNames);
	final JRadioButton modeA= new JRadioButton("模式 A", true);
	final JRadioButton modeB= new JRadioButton("模式 B");
	final JTextField noteField= new JTextField(20);
	/**
	 * Is a snapshot taken when the dialog is built, so entries added later appear only in a new
	 * dialog; JList allows multiple selection by default.
	 */
	final JList<WordItem> itemList= new JList<WordItem>(ConfigStore.getInstance().getItems().toArray(new WordItem[0]));
	final JPanel buttonPanel= new JPanel(new FlowLayout(FlowLayout.RIGHT));
	final JButton submitButton= new JButton("提交");
	final JButton closeButton= new JButton("关闭");
	/**
	 * Stays hidden until a submission shows it; the tests read its text as the outcome.
	 */
	final JLabel statusLabel= new JLabel("正在提交…");
	final JProgressBar progressBar= new JProgressBar();

	public TransDialog() {
		super(SwingParents.getMainFrame(), "提交翻译");
		// Source stays at index 0 ("en") and target becomes index 1 ("zh"), which gives the
		// a=en&b=zh the test expects.
		targetLangBox.setSelectedIndex(1);
		// The button group makes the two mode buttons mutually exclusive, and mode A starts
		// selected.
		ButtonGroup modes= new ButtonGroup();
		modes.add(modeA);
		modes.add(modeB);
		JPanel options= new JPanel();
		options.add(kindBox);
		options.add(sourceLangBox);
		options.add(new JLabel("\u2192"));
		options.add(targetLangBox);
		options.add(modeA);
		options.add(modeB);
		options.add(new JLabel("备注:"));
		options.add(noteField);

		statusLabel.setVisible(false);
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		buttonPanel.add(statusLabel);
		buttonPanel.add(progressBar);
		buttonPanel.add(submitButton);
		buttonPanel.add(closeButton);
		// Each click starts a new thread, so the submission runs off the event thread.
		submitButton.addActionListener(e -> new TranslateSubmitThread(this).start());
		closeButton.addActionListener(e -> dispose());

		add(options, BorderLayout.NORTH);
		add(new JScrollPane(itemList), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
		// With no main frame, the owner is Swing's hidden shared frame, so the dialog centres on
		// the screen.
		setLocationRelativeTo(getOwner());
	}

	/* 列表中选中的条目 */
	final ArrayList<WordItem> getSelectedItems() {
		// Copies the selection in list order; the result is empty when nothing is selected.
		return new ArrayList<WordItem>(itemList.getSelectedValuesList());
	}
}
