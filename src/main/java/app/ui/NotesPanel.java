/*
 * Wraps a Source editor with a row of three buttons, keyboard shortcuts and a context menu. All
 * shortcuts and menu entries go to one MenuActionListener built around this panel, while the
 * buttons come back to actionPerformed. The editable flag enables the first button and two menu
 * items, and gates the first button's command. setReadOnly, by contrast, changes only whether the
 * editor accepts typing. Most other public methods pass straight through to the editor.
 */
package app.ui;

import app.check.Notifier;
import app.check.Selection;
import app.check.Source;
import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class NotesPanel extends JPanel implements ViewerCallback, ActionListener, Lifecycle
{
	private Source editor;
	private JButton browseButton;
	private ActionMenuItem boldButton;
	private ActionMenuItem italicButton;
	private boolean editable;
	private String title;

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	private boolean extraFlag;

	public NotesPanel(String title)
	{
		this.title = title;
		// Must run first: it creates the editor and the first button, which the menu setup and
		// setEditable below both use.
		buildLayout();

		MenuActionListener mal = new MenuActionListener(this);
		// These shortcuts fire while focus is anywhere inside this panel, including the editor.
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_C, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_X, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_V, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_P, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_Q, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_E, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(mal, decodeString(""), KeyStroke.getKeyStroke(KeyEvent.VK_D, DialogUtils.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		ActionButton ab = new ActionButton(decodeString(""), null);
		// OS kind 0 or 2 gets one item and kind 1 gets another; any other kind gets neither,
		// before the shared item below.
		if (MainFrame.getOsKind() == 0 ||
				MainFrame.getOsKind() == 2) {
			ab.addItem(decodeString(""), mal);
		} else if (MainFrame.getOsKind() == 1) {
			ab.addItem(decodeString(""), mal);
		}
		ab.addItem(decodeString(""), mal);
		// italicButton and boldButton are assigned inside this array, so setEditable cannot be
		// moved ahead of this statement.
		editor.setMenuHandler(new TreeHandler(
				new Object[] {"", decodeString(""), ab, decodeString(""),
				new ActionButton(decodeString(""), decodeString(""), mal), null, italicButton = new ActionMenuItem(decodeString(""), KeyEvent.VK_Q),
				boldButton = new ActionMenuItem(decodeString(""), KeyEvent.VK_E)}, mal));

		// The panel starts disabled until a caller enables it.
		setEditable(false);
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		GBLPanel pan = new GBLPanel();
		browseButton = pan.addButton(decodeString(""), 37379, this);
		pan.addButton(decodeString(""), 0x9003, this);
		pan.addButton(decodeString(""), 0x9013, this);
		pan.finish();
		add(pan);
		editor = new Source();
		add(editor);
		// The panel is added as a listener on the system-wide settings each time one is
		// constructed.
		Settings.getSystemSettings().addListener(this);
	}

	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		// The first command acts only while editable; when not editable, the other comparisons are
		// still tried.
		if (cmd.equals(decodeString("")) && editable) {
			ProcessLauncher.confirmStop(MainFrame.getInstance());
		} else if (cmd.equals(decodeString(""))) {
			reset();
		} else if (cmd.equals(decodeString(""))) {
			MainFrame.getInstance().handleCommand(decodeString(""));
		}
	}

	public void flushEdit() {
		editor.flushEdit();
	}

	public void setExtraFlag(boolean b) {
		extraFlag = b;
	}

	public void insertText(String s, int flags)
	{
		// The text is converted to bytes by DialogUtils and inserted whole.
		byte[] b = DialogUtils.encodeString(s);
		// extraFlag adds bit 4 to the caller's flags, so flags 1 become 5. The panel is brought to
		// the front only when the editor returns true.
		if (editor.insert(b, b.length, flags | (extraFlag ? 4 : 0)))
			DialogUtils.bringToFront(this);
	}

	public void insertBytes(byte[] b, int len, int flags)
	{
		if (editor.insert(b, len, flags | (extraFlag ? 4 : 0)))
			DialogUtils.bringToFront(this);
	}

	public void reset() {
		editor.clear();
	}

	public void selectFirstItem() {
		int sz = editor.getItemCount();
		// Scans from the editor's start index and acts on the first non-null item only; if none is
		// found, nothing happens.
		for (int i = editor.getStartIndex(); i < sz; ++i) {
			Check3Item item = editor.getItem(i);
			if (item != null) {
				DialogUtils.bringToFront(this);
				item.resetState(false);
				return;
			}
		}
	}

	public boolean selectLastItem() {
		int sz = editor.getItemCount();
		// Looks only at the final index; with no items that index is -1.
		Check3Item item = editor.getItem(sz-1);
		if (item != null) {
			DialogUtils.bringToFront(this);
			item.resetState(false);
			return true;
		}
		return false;
	}

	public void onIndexChanged(int index) {}

	public void setEditable(boolean b) {
		editable = b;
		browseButton.setEnabled(editable);
		italicButton.setEnabled(editable);
		boldButton.setEnabled(editable);
	}

	public void writeTo(OutputStream os) {
		editor.writeTo(os);
	}

	public void requestFocus() {
		editor.focus();
	}

	public void saveFile(File f, String enc) {
		editor.saveFile(f, enc);
	}

	public void addListener(app.check.Notifier l) {
		editor.addListener(l);
	}

	public void removeListener(app.check.Notifier l) {
		editor.removeListener(l);
	}

	public void setWordWrap(boolean b) {
		editor.setWordWrap(b);
	}

	public void setAutoIndent(boolean b) {
		editor.setAutoIndent(b);
	}

	/**
	 * unload only refreshes, while redraw also clears the cache first.
	 */
	public void unload() {
		editor.refresh();
	}

	public void redraw() {
		editor.clearCache();
		editor.refresh();
	}

	public Selection getSelection() {
		return editor;
	}

	public String getName() {
		return title;
	}

	public void onOpen() {
		// Runs in order: initialize, then apply settings, then update the display.
		editor.initialize();
		editor.applySettings();
		editor.updateDisplay();
	}

	public void onClose() {}

	public void onResult(int a, String b, String c) {}

	public void close() {
		setVisible(false);
	}

	public void setReadOnly(boolean b) {
		// Independent of setEditable, which controls only the buttons and menu items.
		editor.setEditable(!b);
	}

	/**
	 * Package-level accessors for the editor and the editable flag.
	 */
	static Source getEditorOf(NotesPanel panel) {return panel.editor;}
	static boolean isEditable(NotesPanel panel) {return panel.editable;}

	/**
	 * XORs each character with a key chosen by its index modulo 5; applying it twice restores the
	 * input.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new StringBuffer().append(chars).toString();
	}
}
