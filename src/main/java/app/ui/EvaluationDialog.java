/*
 * Builds a Swing dialog where the user enters a grammar and some source text, then either tests
 * the whole text against the grammar or lists every match found inside it. The constructor lays
 * out a label and a scrolled text area for each of the three areas, then a row of buttons whose
 * clicks all reach actionPerformed. Evaluation parses the grammar through DialogUtils, runs a
 * TextMatcher and formats captured groups into the read-only result area. Every visible string
 * passes through decodeString.
 */
package app.ui;

import parse.lex.MatchResult;
import parse.lex.ParseException;
import parse.lex.TextMatcher;
import parse.lex.TextSegment;
import parse.lex.Token;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public final class EvaluationDialog extends AppDialog implements ActionListener {
	JTextArea grammarArea;
	JTextArea sourceArea;
	JTextArea resultArea;

	public EvaluationDialog(JFrame parent) {
		super(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(EvaluationDialog.decodeString(""));

		grammarArea = new JTextArea(4, 40);
		sourceArea = new JTextArea(4, 40);
		resultArea = new JTextArea(4, 40);
		resultArea.setEditable(false);

		// Index i of titles labels areas[i], so both arrays must keep the same length and order.
		String[] titles = new String[]{EvaluationDialog.decodeString(""),
				EvaluationDialog.decodeString(""),
				EvaluationDialog.decodeString(""),
				};
		final JTextArea[] areas = new JTextArea[]{grammarArea, sourceArea,
				resultArea};

		Container contentPane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(5, 5, 5, 5);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1.0d;

		JLabel description = new JLabel(EvaluationDialog
				.decodeString(""));
		layout.setConstraints(description, cons);
		contentPane.add(description);

		// Labels get a near-zero weighty so extra height goes to the scroll panes. The inset
		// juggling removes the gap between each label and its field, then restores the top gap
		// before the next label.
		for (int i = 0; i < titles.length; i++) {
			cons.weighty = 0.0001d;
			cons.insets.bottom = 0;
			JLabel label = new JLabel(titles[i]);
			layout.setConstraints(label, cons);
			contentPane.add(label);
			cons.insets.bottom = 5;
			cons.insets.top = 0;
			cons.weighty = 1d;
			JComponent scrollField = new JScrollPane(areas[i]);
			scrollField.setBorder(LineBorder.createBlackLineBorder());
			layout.setConstraints(scrollField, cons);
			contentPane.add(scrollField);
			cons.insets.top = 5;
		}

		String[] buttonTitles = new String[]{
		EvaluationDialog.decodeString(""),
		EvaluationDialog.decodeString(""),
		EvaluationDialog.decodeString("")};
		// Buttons share one row at their natural size; only the last takes REMAINDER, which ends
		// the row.
		cons.weighty = 0.0001d;
		cons.weightx = 0.0001d;
		cons.gridwidth = 1;
		cons.fill = GridBagConstraints.NONE;
		JButton defaultButton = null;
		for (int i = 0; i < buttonTitles.length; i++) {
			if (i == buttonTitles.length - 1) {
				cons.gridwidth = GridBagConstraints.REMAINDER;
			}
			JButton button = new JButton(buttonTitles[i]);
			if (i == 0) {
				defaultButton = button;
			}
			layout.setConstraints(button, cons);
			contentPane.add(button);
			button.addActionListener(this);
		}

		// The first button becomes the root pane default, so pressing Enter triggers it.
		getRootPane().setDefaultButton(defaultButton);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * A JButton's action command defaults to its label text, so each branch compares against a
	 * decoded button title.
	 */
	public void actionPerformed(ActionEvent ae) {
		String c = ae.getActionCommand();
		if (c.equals(EvaluationDialog.decodeString(""))) {
			resultArea.setText(evaluate(true));
		} else if (c.equals(EvaluationDialog.decodeString(""))) {
			resultArea.setText(evaluate(false));
		} else if (c.equals(EvaluationDialog.decodeString(""))) {
			this.dispose();
		}
	}

	/**
	 * A grammar parse failure returns early with the exception message. Empty source text yields a
	 * fixed message without running the matcher.
	 */
	public String evaluate(boolean wholeString) {
		MatchResult result = null;
		StringBuffer buffer = new StringBuffer();
		Token grammar;
		try {
			grammar = DialogUtils.parseString(grammarArea.getText());
		} catch (ParseException e) {
			return EvaluationDialog.decodeString("")
					+ e.getMessage();
		}
		TextMatcher matcher = new TextMatcher();
		String text = sourceArea.getText();
		if (text.length() == 0) {
			buffer.append(EvaluationDialog
					.decodeString(""));
		} else if (wholeString) {
			try {
				if (matcher.matches(text, grammar)) {
					result = matcher.getResult();
					buffer.append(formatGroups(result));
				} else {
					buffer.append(EvaluationDialog
							.decodeString(""));
				}
			} catch (StackOverflowError e) {
				buffer
						.append(EvaluationDialog.decodeString(""));
			}
		} else {
			TextSegment segment = new TextSegment(text);
			try {
				int matchCount = 0;
				// Repeats while contains returns true; each hit is numbered from 1, so three hits
				// print headers 1, 2 and 3.
				while (matcher.contains(segment, grammar)) {
					buffer.append(EvaluationDialog.decodeString("")
							+ (matchCount + 1) + "\n");
					result = matcher.getResult();
					buffer.append(formatGroups(result) + "\n");
					matchCount++;
				}
				if (matchCount == 0) {
					buffer.append(EvaluationDialog
							.decodeString(""));
				}
			} catch (StackOverflowError e) {
				buffer
						.append(EvaluationDialog.decodeString(""));
			}
		}
		return new String(buffer);
	}

	/**
	 * Group 0 is skipped; a count of 3 prints groups 1 and 2. A count of 1 means no captured
	 * groups and appends a notice. A count of 0 appends nothing.
	 */
	public static StringBuffer formatGroups(MatchResult result) {
		StringBuffer buffer = new StringBuffer();
		int count = result.getGroupCount();
		if (count == 1) {
			buffer
					.append(EvaluationDialog.decodeString(""));
		}
		for (int i = 1; i < count; i++) {
			String str = EvaluationDialog
					.decodeString("")
					+ i
					+ EvaluationDialog.decodeString("")
					+ result.getGroup(i) + EvaluationDialog.decodeString("");
			buffer.append(str);
		}
		return buffer;
	}

	/**
	 * Each character is XORed with a key picked by its position modulo 5, so applying the method
	 * twice restores the input.
	 */
	private static String decodeString(String in) {
		char[] chars;
		for (int i = 0, n = (chars = in.toCharArray()).length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x26
					: i % 5 == 1 ? 0x46 : i % 5 == 2 ? 0x25 : i % 5 == 3 ? 0x2C
							: 0x70));
		}
		return new String(chars);
	}
}
