/*
 * Dialog that asks for a name in an editable combo box offering recent entries, then opens a tab
 * for it through GraphEditor.addTabFor. Recent entries live in GraphEditor's shared cache map, as
 * one list under this dialog's title and one list shared by all such dialogs. setup fills the
 * combo from them via loadHistory, and accepting records the new name via addToHistory. A toggle
 * keeps the dialog open so several names can be entered in turn.
 */
package app.graph;

import app.ui.AppDialog;
import app.ui.EditableTextComboBox;
import app.ui.IconLoader;
import app.ui.DialogUtils;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

class ReferenceDialog
		extends AppDialog
		implements ActionListener
{
	/**
	 * history is the cache key, taken from the title passed in; result holds the types string
	 * handed to addTabFor and is cleared on cancel.
	 */
	private String history, result;
	private JToggleButton keepOpenToggle;
	private EditableTextComboBox historyCombo;

	private ReferenceDialog(GraphEditor owner, JFrame parent, String title, String types)
	{
		super(parent);
		config = owner;
		setup(title, types);
	}

	ReferenceDialog(GraphEditor owner, JFrame parent, String title, String types, AccessTag t)
	{
		this(owner, parent, title, types);
	}

	private ReferenceDialog(GraphEditor owner, JDialog parent, String title, String types)
	{
		super(parent);
		config = owner;
		setup(title, types);
	}

	private void setup(String title, String types)
	{
		setTitle(TITLE_PREFIX + title);
		result = types;
		history = title;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		GBLPanel dialog = new GBLPanel();
		getContentPane().add(dialog);

		keepOpenToggle = new JToggleButton(IconLoader.load(TOGGLE_ICON), false);
		keepOpenToggle.setToolTipText(KEEP_OPEN_TEXT);
		keepOpenToggle.setMargin(GraphEditor.toolBarMargin);
		dialog.add(keepOpenToggle, 33281);
		dialog.addLabel(KEEP_OPEN_TEXT, 34305);

		historyCombo = new EditableTextComboBox();

		dialog.add(historyCombo, 3);
		loadHistory();
		historyCombo.setEditable(true);
		historyCombo.setSelectedItem("");

		dialog.addButtonPanel(ACCEPT, CANCEL, 515, this);
		pack();
	}

	/**
	 * Handle button actions
	 *
	 * @param evt event
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String action = evt.getActionCommand();
		if (action.equals(ACCEPT))
		{
			// An empty or missing entry shows an error and leaves the dialog open.
			String title = (String) historyCombo.getValue();
			if (title == null || title.length() == 0)
			{
				DialogUtils.showErrorMessage(ERROR);
				return;
			}
			addToHistory(title);
			// The dialog is disposed before the tab is added, unless the keep-open toggle is down.
			if (!keepOpenToggle.isSelected())
			{
				dispose();
			}
			GraphEditor.addTabFor(config, result, title, GraphEditor.getOwnerContainer(config));
		}
		else if (action.equals(CANCEL))
		{
			result = null;
			dispose();
		}
	}

	/**
	 * Moves title to the front of this dialog's list and of the shared list, dropping the oldest
	 * entry past 10: adding b to [a, b, c] gives [b, a, c]. The cache map is created on first use.
	 */
	private void addToHistory(String title)
	{
		if (GraphEditor.getCache() == null)
		{
			GraphEditor.setCache(new HashMap());
		}
		ArrayList a = (ArrayList) GraphEditor.getCache().get(history);
		if (a == null)
		{
			a = new ArrayList();
			GraphEditor.getCache().put(history, a);
		}
		if (a.contains(title))
		{
			a.remove(title);
		}
		a.add(0, title);
		if (a.size() > 10)
		{
			a.remove(a.size() - 1);
		}
		a = (ArrayList) GraphEditor.getCache().get(SHARED_HISTORY);
		if (a == null)
		{
			a = new ArrayList();
			GraphEditor.getCache().put(SHARED_HISTORY, a);
		}
		if (a.contains(title))
		{
			a.remove(title);
		}
		a.add(0, title);
		if (a.size() > 10)
		{
			a.remove(a.size() - 1);
		}
	}

	/**
	 * Fills the combo with up to 10 distinct names: this dialog's list first, then the shared
	 * list, skipping any name already added. The two presets follow if room remains and neither
	 * was already listed.
	 */
	private void loadHistory()
	{
		int count = 0;
		HashMap hm = new HashMap();
		if (GraphEditor.getCache() != null)
		{
			ArrayList a = (ArrayList) GraphEditor.getCache().get(history);
			if (a != null)
			{
				for (int ndx = 0; ndx < a.size() && count < 10; ndx++)
				{
					Object o = a.get(ndx);
					if (hm.containsKey(o))
					{
						continue;
					}
					historyCombo.addItem(o);
					hm.put(o, "");
					count++;
				}
			}
			a = (ArrayList) GraphEditor.getCache().get(SHARED_HISTORY);
			if (a != null)
			{
				for (int ndx = 0; ndx < a.size() && count < 10; ndx++)
				{
					Object o = a.get(ndx);
					if (hm.containsKey(o))
					{
						continue;
					}
					historyCombo.addItem(o);
					hm.put(o, "");
					++count;
				}
			}
		}
		if (count < 10 && !hm.containsKey(FIRST_PRESET))
		{
			historyCombo.addItem(FIRST_PRESET);
			count++;
		}
		if (count < 10 && !hm.containsKey(SECOND_PRESET))
		{
			historyCombo.addItem(SECOND_PRESET);
			count++;
		}
	}

	private static final String SHARED_HISTORY, KEEP_OPEN_TEXT, CANCEL, ERROR, FIRST_PRESET, SECOND_PRESET, ACCEPT, TOGGLE_ICON, TITLE_PREFIX;

	static
	{
		TITLE_PREFIX = decode("");
		SHARED_HISTORY = decode("");
		KEEP_OPEN_TEXT = decode("");
		CANCEL = decode("");
		ERROR = decode("");
		FIRST_PRESET = decode("");
		SECOND_PRESET = decode("");
		ACCEPT = decode("");
		TOGGLE_ICON = decode("");
	}

	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0, j = c.length; i < j; i++)
		{
			switch (i % 5)
			{
			case 0:
				c[i] ^= 79;
				break;
			case 1:
				c[i] ^= 98;
				break;
			case 2:
				c[i] ^= 97;
				break;
			case 3:
				c[i] ^= 62;
				break;
			default:
				c[i] ^= 71;
				break;
			}
		}
		return new String(c);
	}

	private final GraphEditor config;
}
