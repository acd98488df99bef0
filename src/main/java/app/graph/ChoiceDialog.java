package app.graph;

import app.ui.AppDialog;
import app.ui.LabelStyledTextArea;
import app.ui.DialogUtils;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A modal dialog for choosing one entry of a list.
 */
class ChoiceDialog
		extends AppDialog
		implements ActionListener
{
	/**
	 * ChoiceDialog public constructor.
	 *
	 * @param parent the parent frame
	 * @param report component to position over
	 * @param sl list of entries to choose from
	 * @param wenttobar selected index
	 * @param ti title string
	 */
	public ChoiceDialog(GraphEditor owner,
			Frame parent,
			Component report,
			List sl,
			int wenttobar,
			String ti,
			String qu)
	{
		super(parent, true);
		config = owner;
		selectedIndex = -1;
		setPackTwice(true);
		setTitle(ti);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		GBLPanel content = new GBLPanel();
		getContentPane().add(content);

		// construct the dialog
		list = new JList(new DefaultListModel());
		DefaultListModel model = (DefaultListModel) list.getModel();
		for (int ndx = 0; ndx < sl.size(); ndx++)
		{
			model.addElement(sl.get(ndx));
		}
		if (wenttobar >= 0)
		{
			list.setSelectedIndex(wenttobar);
		}

		content.add(
				new LabelStyledTextArea(qu),
				519);
		content.add(new JScrollPane(list), 31);

		// the buttons
		content.addButtonPanel(ACCEPT, CANCEL, 515, this);

		content.finish();

		pack();
		setLocationRelativeTo(report);
	}

	/**
	 * Show the dialog and wait for the choice.
	 *
	 * @return selected index, or -1 if nothing was chosen
	 */
	public int showAndGetIndex()
	{
		setVisible(true);
		return selectedIndex;
	}

	/**
	 * Button click handler.
	 *
	 * @param evt the event
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getActionCommand().equals(CANCEL))
		{
			dispose();
			return;
		}
		int result = list.getSelectedIndex();
		if (result < 0)
		{
			DialogUtils.showError(this, ERROR);
			return;
		}
		selectedIndex = result;
		dispose();
	}

	private int selectedIndex;
	private JList list;

	private static final String CANCEL, ERROR, ACCEPT;

	static
	{
		CANCEL = decode("");
		ERROR = decode("");
		ACCEPT = decode("");
	}

	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0, j = c.length; i < j; i++)
		{
			switch (i % 5)
			{
			case 0:
				c[i] ^= 51;
				break;
			case 1:
				c[i] ^= 113;
				break;
			case 2:
				c[i] ^= 8;
				break;
			case 3:
				c[i] ^= 93;
				break;
			default:
				c[i] ^= 22;
				break;
			}
		}
		return new String(c);
	}

	private final GraphEditor config;
}
