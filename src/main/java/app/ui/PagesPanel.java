/*
 * Collects output text in a TextModel shown under a button bar, with keyboard shortcuts and a
 * popup menu that all report to actionPerformed. The write methods split incoming text at CR, LF
 * or CRLF and keep any unfinished line in lineBuffer between calls. Each finished line goes to
 * appendText, which first trims old lines and then appends to the model. lastIndex marks the line
 * where the latest flushed block starts, and selectNext searches forward from it. flushNext,
 * afterCarriageReturn and lineBuffer carry state from one write call to the next, so each call
 * continues the stream left by the previous one.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import app.check.Selection;
import app.check.TextModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Panel that shows output text line by line in a text model, with a
 * button bar on top and a popup menu on the text.
 *
 * @see TextModel
 */
public class PagesPanel extends JPanel
		implements ViewerCallback, ActionListener, Lifecycle {

	private TextModel model;
	private JButton stopButton;
	private boolean active;
	private ActionMenuItem menuItem;
	/**
	 * Hard cap: once the count reaches this, trimming cuts the model back to about half of it,
	 * whatever lastIndex says.
	 */
	private int maxLines = 1000;
	/**
	 * Soft cap: trimming back to about half of this stops short of lastIndex, so the start of the
	 * latest flushed block stays visible.
	 */
	private int keepLines = 100;
	/**
	 * Index of the first line of the latest flushed block; trimming shifts it down and never lets
	 * it go below zero.
	 */
	private int lastIndex = 0;
	private String title;

	public static final int FLAG_FLUSH = 1;
	public static final int FLAG_CONTINUE = 2;

	/**
	 * Set by a flushed append and cleared by a continued one; while set, unflushed appends leave
	 * lastIndex alone.
	 */
	private boolean pendingFlush;
	private StringBuffer lineBuffer = new StringBuffer();
	/**
	 * Carries FLAG_FLUSH from a write call to the first line that call completes.
	 */
	private boolean flushNext;
	/**
	 * True when a call ended on '\r', so a '\n' at the start of the next call is taken as the rest
	 * of the same CRLF.
	 */
	private boolean afterCarriageReturn = false;

	/**
	 * Sets up the pane UI.
	 *
	 * @param title the name for this page
	 */
	public PagesPanel(int width, int height, String title) {
		super();
		this.title = title;
		buildUi();
	}

	/**
	 * Creates a new panel.
	 *
	 * @param title the name for this page
	 */
	public PagesPanel(String title) {
		super();
		this.title = title;
		buildUi();
	}

	/**
	 * The stop button and menuItem must exist before the setActive(false) call at the end, since
	 * setActive enables or disables both.
	 */
	private void buildUi() {
		this.setLayout(new BorderLayout());

		GBLPanel pane;
		pane = new GBLPanel();
		stopButton = pane.addButton(unscramble(""), (36867 + 512),
				this);
		// Stays disabled until setActive(true).
		stopButton.setEnabled(false);
		pane.addButton(unscramble(""), 36867, this);
		pane.addButton(unscramble(""),
				36883, this);
		pane.finish();
		this.add(pane);
		this.model = new TextModel();
		this.add(this.model);

		Settings.getSystemSettings().addListener(this);
		ToolbarActionListener listener = new ToolbarActionListener(this);
		KeyStroke copyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_C, DialogUtils.menuShortcutMask);

		this.registerKeyboardAction(
				listener, unscramble(""), copyStroke,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		KeyStroke keyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_F9, 0);

		this.registerKeyboardAction(
				listener, unscramble(""), keyStroke,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke keyStroke2 = KeyStroke.getKeyStroke(
				KeyEvent.VK_F9, KeyEvent.SHIFT_MASK);

		this.registerKeyboardAction(
				listener, unscramble(""), keyStroke2,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke keyStroke3 = KeyStroke.getKeyStroke(
				KeyEvent.VK_Q, (DialogUtils.menuShortcutMask));

		this.registerKeyboardAction(
				listener, unscramble(""), keyStroke3,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke keyStroke4 = KeyStroke.getKeyStroke(
				KeyEvent.VK_P, (DialogUtils.menuShortcutMask));

		this.registerKeyboardAction(
				listener, unscramble(""), keyStroke4,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke keyStroke5 = KeyStroke.getKeyStroke(
				KeyEvent.VK_P, (DialogUtils.menuShortcutMask));

		this.registerKeyboardAction(
				listener, unscramble(""), keyStroke5,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		ActionButton tool;
		tool = new ActionButton(unscramble(""),
				null);

		// OS kinds 0 and 2 get one item and kind 1 gets the other; any other kind gets neither.
		if ((MainFrame.getOsKind() == 0) ||
				(MainFrame.getOsKind() == 2)) {
			tool.addItem(unscramble(""), this);
		} else {
			if (MainFrame.getOsKind() == 1) {
				tool.addItem(unscramble(""), this);
			}
		}

		tool.addItem(unscramble(""), this);

		TreeHandler menuButton = new TreeHandler(
				new Object[] { "", unscramble(""),
	  tool, new ActionButton(unscramble(""),
	        unscramble(""), listener),
	  null,
	  this.menuItem = new ActionMenuItem(unscramble(""),
	        KeyEvent.VK_Q) }, listener);

		this.model.setPopupMenu(menuButton);
		this.setActive(false);
	}

	/**
	 * Method requestFocus
	 */
	public void requestFocus() {
		model.focusView();
	}

	/**
	 * Method actionPerformed
	 *
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		// This branch runs only while active; otherwise the command is tested against the later
		// branches.
		if (command.equals(unscramble("")) && active) {
			ProcessLauncher.stopIfRunning();
		} else if (command.equals(unscramble(""))) {
			reset();
			MainFrame.refreshIfEnabled();
		} else if (command.equals(unscramble(""))) {
			MainFrame.getInstance().openPage(this, 2);
		} else if (command.equals(unscramble(""))) {
			MainFrame.getInstance().openPage(this, 3);
		} else if (command.startsWith(unscramble("")) ||
				command.equals(unscramble(""))) {
			MainFrame.getInstance().openPage(this,
					4);
		} else if (command.equals(unscramble(""))) {
			MainFrame.getInstance().openPage(this,
					0);
		} else if (command.equals(unscramble(""))) {
			unload();
		}
	}

	/**
	 * Method saveTo
	 *
	 * @param base
	 * @param title
	 */
	public void saveTo(File base, String title) {
		this.model.setBase(base, title);
	}

	/**
	 * Method appendBuffer
	 *
	 * @param buf
	 * @param flags
	 */
	private void appendBuffer(StringBuffer buf, int flags) {
		appendBuffer(buf, flags, true);
	}

	/**
	 * Method appendBuffer
	 *
	 * @param buf
	 * @param flags
	 * @param auto
	 */
	private void appendBuffer(StringBuffer buf, int flags, boolean auto) {
		trimOldLines();

		// Line count before the append, which is the index of the first line being added.
		int count = this.model.getLineCount();
		this.model.appendBuffer(buf, flags);

		boolean flush = (flags & PagesPanel.FLAG_FLUSH) != 0;

		if (auto) {
			this.model.moveToLastLine();

			if (flush) {
				this.model.commitLine();
			}
		}

		if (flush) {
			this.pendingFlush = true;
		}

		// After a flush, later unflushed appends keep lastIndex on the flushed block until a
		// FLAG_CONTINUE append clears pendingFlush.
		if (flush || !this.pendingFlush) {
			this.lastIndex = count;
		}

		if ((flags & PagesPanel.FLAG_CONTINUE) != 0) {
			this.pendingFlush = false;
		}
	}

	/**
	 * Method appendText
	 *
	 * @param text
	 * @param flags
	 */
	private void appendText(String text, int flags) {
		appendText(text, flags, true);
	}

	/**
	 * Method appendText
	 *
	 * @param text
	 * @param flags
	 * @param auto
	 */
	private void appendText(String text, int flags, boolean auto) {
		// Trims before counting, so count and lastIndex use the indices left after trimming.
		trimOldLines();

		int count = this.model.getLineCount();
		this.model.appendText(text, flags);

		boolean flush = (flags & PagesPanel.FLAG_FLUSH) != 0;

		if (auto) {
			this.model.moveToLastLine();

			if (flush) {
				this.model.commitLine();
			}
		}

		if (flush) {
			this.pendingFlush = true;
		}

		if (flush || !this.pendingFlush) {
			this.lastIndex = count;
		}

		if ((flags & PagesPanel.FLAG_CONTINUE) != 0) {
			this.pendingFlush = false;
		}
	}

	/**
	 * Method refresh
	 */
	public void refresh() {
		this.model.moveToLastLine();
	}

	/**
	 * Method trimOldLines
	 */
	private void trimOldLines() {
		int count = this.model.getLineCount();

		int excess = 0;

		if (count > (this.keepLines - 1)) {
			excess = count - (this.keepLines / 2) + 1;

			if ((this.lastIndex >= 0) && (excess > this.lastIndex)) {
				excess = this.lastIndex;
			}
		}

		// With maxLines 1000 and count 1000, excess becomes 501 and replaces any cap set above, so
		// lastIndex may fall below zero and is then clamped.
		if (count > (this.maxLines - 1)) {
			excess = count - (this.maxLines / 2) + 1;
		}

		if (excess > 0) {
			// removeLines is given an inclusive end index, hence excess - 1.
			this.model.removeLines(0, excess - 1);
		}

		this.lastIndex -= excess;

		if (this.lastIndex < 0) {
			this.lastIndex = 0;
		}
	}

	/**
	 * Method write
	 *
	 * @param out
	 * @param flags
	 */
	public void write(String out, int flags) {
		boolean pending = false;
		int ioff = 0;
		int i;

		// skip the '\n' of a "\r\n" split across two calls
		if ((this.afterCarriageReturn) &&
				(out.length() > 0) && (out.charAt(0) == '\n')) {
			++ioff;
		}

		if ((flags & PagesPanel.FLAG_FLUSH) != 0) {
			this.flushNext = true;
		}

		do {
			// Searches for both breaks and takes the earlier one, so a lone '\r' also ends a line.
			i = out.indexOf('\n', ioff);

			int ii = out.indexOf('\r', ioff);

			if ((i < 0) || ((ii >= 0) && (ii < i))) {
				i = ii;
			}

			if (i < 0) {
				// Reached only when no break remains; if at least one line was completed, the
				// model scrolls once here rather than once per line.
				if (pending) {
					refresh();

					if ((flags & PagesPanel.FLAG_FLUSH) != 0) {
						model.commitLine();
					}
				}

				// The unfinished tail stays in lineBuffer until a later call completes it.
				this.lineBuffer.append(out.substring(ioff, out.length()));

				break;
			} else {
				pending = true;
				this.lineBuffer.append(out.substring(ioff, i));
				ioff = i + 1;
			}

			this.afterCarriageReturn = false;

			// For "a\r\nb", '\r' sits at index 1, so "a" is appended and ioff moves past both
			// characters to 3, leaving "b" buffered; if '\r' is the last character,
			// afterCarriageReturn is set instead.
			if (out.charAt(i) == '\r') {
				if (out.length() > ioff) {
					if (out.charAt(ioff) == '\n') {
						++ioff;
					}
				} else {
					afterCarriageReturn = true;
				}
			}

			int iflags = 0;

			if (this.flushNext) {
				iflags += PagesPanel.FLAG_FLUSH;
			}

			// FLAG_CONTINUE is passed only with the last completed line of the chunk, that is,
			// when no further '\n' follows.
			if (((flags & PagesPanel.FLAG_CONTINUE) != 0) &&
					(out.indexOf('\n', ioff) == -1)) {
				iflags += PagesPanel.FLAG_CONTINUE;
			}

			// auto is false, so the model is not scrolled for each line.
			this.appendText(this.lineBuffer.toString(), iflags, false);
			this.flushNext = false;
			this.lineBuffer.setLength(0);
		} while (true);
	}

	/**
	 * Method write
	 *
	 * @param data
	 * @param off
	 * @param len
	 * @param flags
	 */
	public void write(byte[] data, int off, int len, int flags) {
		// Bytes are decoded with the platform default charset before the same line splitting.
		write(new String(data, off, len), flags);
	}

	/**
	 * Method write
	 *
	 * @param data
	 * @param off
	 * @param len
	 * @param flags
	 */
	public void write(char[] data, int off, int len, int flags) {
		int ioff = off;
		int end = off + len;

		boolean pending = false;

		// skip the '\n' of a "\r\n" split across two calls
		if ((this.afterCarriageReturn) &&
				(len > 0) && (data[ioff] == '\n')) {
			++ioff;
		}

		int i;

		if ((flags & PagesPanel.FLAG_FLUSH) != 0) {
			this.flushNext = true;
		}

		do {
			i = -1;

			for (int j = ioff; j < end; ++j) {
				// Same splitting as the String version, done with a manual scan; the test against
				// ' ' skips most characters cheaply.
				if ((data[j] < ' ') &&
						((data[j] == '\n') || (data[j] == '\r'))) {
					i = j;

					break;
				}
			}

			if (i < 0) {
				if (pending) {
					refresh();

					if ((flags & PagesPanel.FLAG_FLUSH) != 0) {
						model.commitLine();
					}
				}

				this.lineBuffer.append(data, ioff, end - ioff);

				break;
			} else {
				pending = true;
				this.lineBuffer.append(data, ioff, i - ioff);
				ioff = i + 1;
			}

			this.afterCarriageReturn = false;

			if (data[i] == '\r') {
				if (end > ioff) {
					if (data[ioff] == '\n') {
						++ioff;
					}
				} else {
					afterCarriageReturn = true;
				}
			}

			int iflags = 0;

			if (this.flushNext) {
				iflags += PagesPanel.FLAG_FLUSH;
			}

			if ((flags & PagesPanel.FLAG_CONTINUE) != 0) {
				boolean found = true;

				// Reuses i to look for a later '\n'; the loop still ends through the break once no
				// line break remains.
				for (i = ioff; i < end; ++i) {
					if (data[i] == '\n') {
						found = false;
					}
				}

				if (found) {
					iflags += PagesPanel.FLAG_CONTINUE;
				}
			}

			this.appendText(this.lineBuffer.toString(), iflags, false);
			pending = true;
			this.flushNext = false;
			this.lineBuffer.setLength(0);
		} while (i != -1);
	}

	/**
	 * Method reset
	 */
	public void reset() {
		this.lastIndex = 0;
		this.model.clear();
	}

	/**
	 * Method selectNext
	 *
	 * @return
	 */
	public boolean selectNext() {
		// Tries lines from lastIndex upward and stops at the first for which loadImage returns a
		// frame, bringing this panel to the front; if there is none, the current line is cleared.
		int count = this.model.getLineCount();

		int i = this.lastIndex;

		while (i < count) {
			InternalFrameBase frame = this.model.loadImage(i);

			if (frame != null) {
				DialogUtils.bringToFront(this);
				frame.resetState(false);

				return true;
			}

			++i;
		}

		this.model.clearCurrentLine();

		return false;
	}

	/**
	 * Method selectPrevious
	 *
	 * @return
	 */
	public boolean selectPrevious() {
		int count = this.model.getLineCount();

		if (count == 0) {
			return false;
		}

		// Only the last line is tried.
		int i = count - 1;

		InternalFrameBase frame = this.model.loadImage(i);

		if (frame != null) {
			DialogUtils.bringToFront(this);
			frame.resetState(false);

			return true;
		}

		this.model.clearCurrentLine();

		return false;
	}

	/**
	 * Method clearSelection
	 */
	public void clearSelection() {
		this.model.clearCurrentLine();
	}

	/**
	 * Method setWrapMode
	 *
	 * @param i
	 */
	public void setWrapMode(int i) {
	}

	/**
	 * Method setActive
	 *
	 * @param active
	 */
	public void setActive(boolean active) {
		this.active = active;
		this.stopButton.setEnabled(this.active);
		this.menuItem.setEnabled(this.active);
	}

	public void unload() {
		this.model.unloadAll();
	}

	public void redraw() {
		this.model.refreshView();
		this.model.redrawAll();
	}

	/**
	 * Method getSelection
	 *
	 * @return
	 */
	public Selection getSelection() {
		return this.model;
	}

	/**
	 * Method getTitle
	 *
	 * @return
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Method onClose
	 */
	public void onClose() {
	}

	/**
	 * Method onOpen
	 */
	public void onOpen() {
		// The model is started, flushed and finished in this order.
		this.model.start();
		this.model.flush();
		this.model.finish();
	}

	/**
	 * Method onResult
	 *
	 * @param linkedOp
	 * @param title
	 * @param message
	 */
	public void onResult(int linkedOp, String title, String message) {
	}

	public void setAutoScroll(boolean auto) {
		// The follow-tail flag is set to the opposite of the argument.
		this.model.setFollowTail(!auto);
	}

	/**
	 * Package accessor for the model within this panel.
	 *
	 * @param m the viewer
	 *
	 * @return TextModel the model
	 */
	static TextModel getModelOf(PagesPanel m) {
		return m.model;
	}

	/**
	 * Accessor for the active state of the panel
	 *
	 * @param m the viewer
	 *
	 * @return boolean the state
	 */
	static boolean isActive(PagesPanel m) {
		return m.active;
	}

/**
 * Each character is XORed with one of five masks picked by its position modulo 5; applying it
 * twice gives back the input.
 */
private static String unscramble(String enc) {
    char[] arr = enc.toCharArray();
    for (int i = 0; i < arr.length; i++) {
        int mask;
        switch (i % 5) {
            case 0: mask = (118 + 7); break;
            case 1: mask = 79; break;
            case 2: mask = 86; break;
            case 3: mask = (21 + 17); break;
            default: mask = 61; break;
        }
        arr[i] ^= mask;
    }
    return new String(arr);
  }

}
