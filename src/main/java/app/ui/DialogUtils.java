/*
 * Static helpers for a Swing desktop application: splitting, joining and escaping strings, parsing
 * numbers, six-bit text encoding of ints, modal option dialogs built on OptionDialog, file
 * reading, writing and path handling, a byte-to-char table tied to a selectable charset, clipboard
 * access with retries, window navigation, underline painting and contrast colors. Several groups
 * share static state: setCharset fills charsetName, identityCharset and byteToCharTable, which
 * byteToChar, decodeMapped, encodeString and charToByte then read. Reflective Method fields are
 * looked up once in the static blocks, and each caller falls back to a plain AWT or Swing call
 * when its method is null or fails. The encoders and the underline painters reuse the same static
 * scratch arrays and rectangles on every call.
 */
package app.ui;

import parse.reader.BinaryCompiler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

public class DialogUtils {

public DialogUtils() {
	
}

/**
 * Each element is appended in its string form with one space between neighbours, so [a, 1] gives
 * "a 1"; an empty list gives an empty buffer.
 */
public static StringBuffer joinWithSpaces(List list){
	StringBuffer result = new StringBuffer();
	for (int i=0; i<list.size(); i++){
		if (i>0) result.append(" ");
		result.append(list.get(i));
		}
	return result;
	}

/**
 * Copies toString of each element into an array of the same length, keeping list order.
 */
public static String[] listToArray(List list){
	String[] result = new String[list.size()];
	for (int i=0; i<result.length; i++)
		result[i] = list.get(i).toString();
	return result;
	}


/**
 * StringTokenizer's default delimiters are space, tab, newline, carriage return and form feed, and
 * runs of them produce no empty entries, so "  a  b " gives {"a","b"}.
 */
public static String[] splitWhitespace(String s){
	StringTokenizer st = new StringTokenizer(s);
	String result[] = new String[st.countTokens()];
	for (int i=0; i<result.length; i++)
		result[i] = st.nextToken();
	return result;
	}

/**
 * Only newline separates entries and empty lines vanish, so "a\n\nb\n" gives {"a","b"}; a carriage
 * return stays inside its entry.
 */
public static String[] splitLines(String s){
	StringTokenizer st = new StringTokenizer(s,"\n");
	String result[] = new String[st.countTokens()];
	for (int i=0; i<result.length; i++)
		result[i] = st.nextToken();
	return result;
	}

/** Sleep the given number of milliseconds. */
public static void sleepMillis(int millis){
	// sleep is static, so calling it through currentThread still pauses the calling thread; an
	// interrupt ends the pause early and is swallowed.
	try { Thread.currentThread().sleep(millis); }
	catch (InterruptedException e) {}
	}

/** A lenient number parser accepting a leading minus sign.
 *  This parses the number starting at a given character index. If none
 *  can be found, a <code>-1</code> is returned. */
public static int parseNumber(String s, int start, SizeRecord sizeRecord){
	// Returns the index just past the last digit and leaves the signed value in both count and
	// size of the record; for "x-42y" from index 1 the record holds -42 and the result is 4.
	int len = s.length();
	if (start >= len) return -1;
	// The record is cleared only once input remains, so an early -1 at the end of the string
	// leaves its previous values in place.
	sizeRecord.count = 0;
	sizeRecord.size = 0;
	boolean negative = false;
	if (s.charAt(start) == '-'){
		negative = true;
		start++;
		}
	int i = start;
	while (i < len){
		char ch = s.charAt(i);
		if (ch < '0' || ch > '9') break;
		// Digits accumulate in int arithmetic, so numbers beyond Integer.MAX_VALUE wrap with no
		// error.
		sizeRecord.count = sizeRecord.count*10 + (ch - '0');
		sizeRecord.size = sizeRecord.size*10 + (ch - '0');
		i++;
		}
	// A sign with no digit after it, as in "-" or "-x", fails here with the record still at zero.
	if (i == start) return -1;
	// Take negative.
	if (negative) {
		sizeRecord.count = -sizeRecord.count;
		sizeRecord.size = -sizeRecord.size;
		}
	return i;
	}

/**
 * Each number must be preceded by exactly one space; " 3 -7" from index 0 yields {3,-7} and
 * returns 5. If the character at start is not a space, the loop never runs and an empty array is
 * stored with start returned.
 */
public static int parseIntArray(String s, int start, IntArrayHolder intArrayHolder){
	// Read spaces followed by decimal numbers.
	// If an error occurs, -1 is returned. Otherwise, the
	// position after the last number is returned and an integer
	// array is put into the intArrayHolder.
	// Start out with a fixed size, and double it when it needs to grow.
	int[] values = new int[50];
	int count = 0;
	int len = s.length();
	int i = start;
	// An empty remainder is an error, not an empty array.
	if (i >= len) return -1;
	SizeRecord sizeRecord = new SizeRecord();
	// A second space in a row makes parseNumber start on a space, which has no digits, so the
	// whole parse fails with -1.
	while (i < len && s.charAt(i) == ' '){
		i = parseNumber(s,i+1,sizeRecord);
		if (i < 0) return -1;
		// Capacity doubles when full, 50 to 100 to 200, so the cost of copying stays proportional
		// to the count.
		if (count >= values.length){
			int[] newValues = new int[values.length*2];
			System.arraycopy(values,0,newValues,0,values.length);
			values = newValues;
			}
		values[count++] = sizeRecord.count;
		}
	// Make a right-sized result.
	int[] result = new int[count];
	System.arraycopy(values,0,result,0,count);
	intArrayHolder.values = result;
	return i;
	}

/**
 * Literal mode escapes newline, carriage return and tab as well as the other control characters.
 */
public static String escapeLiteral(String s){
	return escapeString(s,true);
	}

/**
 * Printable ASCII passes through; with isLiteral false so do newline, carriage return and tab.
 * Characters from 0x100 up get a prefix and four zero-padded hex digits, so 0x3b1 ends in "03b1".
 * Every other character, the controls and 0x80 to 0xff, becomes a backslash and three octal
 * digits.
 */
public static String escapeString(String s, boolean isLiteral){
	StringBuffer result = new StringBuffer(s.length());
	for (int i=0; i<s.length(); i++){
		char ch = s.charAt(i);
		// Tested first, so a backslash never reaches the printable branch that would copy it
		// unchanged.
		if (ch == '\\'){
			result.append(unscrambleString(""));
			continue;
			}
		else if (ch >= ' ' && ch < 0x80 ||
			  (!isLiteral && (ch == '\n' || ch == '\r' || ch == '\t'))){
			result.append(ch);
			continue;
			}
		else if (ch >= 0x100){
			// unicode
			result.append(unscrambleString(""));
			// Integer.toHexString gives lowercase digits with no leading zeros, hence the padding
			// to four.
			String hexNumber = Integer.toHexString(ch);
			int leading = 4 - hexNumber.length();
			for (int j=0; j<leading; j++)
				result.append('0');
			result.append(hexNumber);
			}
		else {
			// Output octal.
			result.append('\\');
			// Splits the low byte into 2+3+3 bits; 0xe9 is binary 11 101 001 and becomes "\351".
			// The top digit stays within 0 to 3 because this branch only sees values below 0x100.
			result.append((char)('0' + ((ch & 0xc0) >> 6)));
			result.append((char)('0' + ((ch & 0x38) >> 3)));
			result.append((char)('0' + (ch & 7)));
			}
		}
	return new String(result);
	}

/**
 * Decodes the range from start up to end: a doubled backslash gives one backslash, a u with four
 * hex digits gives that char, and any other escape takes the next three characters as octal
 * digits, so "\101" gives 'A'.
 */
public static String unescapeRange(String s, int start, int end){
	StringBuffer result = new StringBuffer(end - start);
	for (int i=start; i<end; i++){
		if (s.charAt(i) != '\\')
			result.append(s.charAt(i));
		else {
			// A backslash that is the last character in the range is dropped.
			i++;
			if (i >= end) break;
			if (s.charAt(i) == '\\')
				result.append('\\');
			else if (s.charAt(i) == 'u'){
				// With fewer than four characters left, the u is dropped and the remaining
				// characters are copied as plain text.
				if (i+5 <= end){
					try {
						int unicode = Integer.parseInt(s.substring(i+1,i+5),16);
						result.append((char)unicode);
						}
					catch (NumberFormatException e){
						// Ignore.
						}
					// Four characters are skipped even when they are not valid hex, so a malformed
					// escape drops them silently.
					i += 4;
					}
				}
			else if (i+2 < end){
				// The three characters are not range-checked; each is reduced by '0' and weighted
				// by 64, 8 and 1.
				int n = ((s.charAt(i+0) - '0') << 6) +
					   ((s.charAt(i+1) - '0') << 3) +
					   ((s.charAt(i+2) - '0'));
				result.append((char)n);
				i += 2;
				}
			}
		}
	return new String(result);
	}

/** Returns the given array of strings as a single string, with
 *  tab characters separating entries. */
public static String joinEscapedTabs(String[] strings){
	// escapeLiteral turns a tab inside an entry into the octal escape "\011", so only the joining
	// tabs remain, and splitTabsUnescaped turns the escape back into a tab.
	StringBuffer sb = new StringBuffer();
	for (int i=0; i<strings.length; i++){
		if (i > 0) sb.append("\t");
		sb.append(escapeLiteral(strings[i]));
		}
	return new String(sb);
	}

/** Parses the given string into an array of strings,
 *  breaking around tab characters. */
public static String[] splitTabsUnescaped(String s, int start, int end){
	// The first pass sizes the array as one more than the tab count, so an empty range still
	// yields one empty string.
	int count = 1;
	for (int i=start; i<end; i++)
		if (s.charAt(i) == '\t') count++;
	String[] result = new String[count];
	count = 0;
	boolean done = false;
	while (!done){
		// indexOf is not bounded by end, so a tab found past end is treated as no tab at all.
		int next = s.indexOf('\t',start);
		if (next == -1 || next > end){
			next = end;
			done = true;
			}
		result[count++] = unescapeRange(s,start,next);
		start = next + 1;
		}
	return result;
	}

/**
 * No escaping is done, so an entry containing a tab comes back as two entries from splitTabs.
 */
public static String joinTabs(String[] strings){
	StringBuffer sb = new StringBuffer();
	for (int i=0; i<strings.length; i++){
		if (i > 0) sb.append("\t");
		sb.append(strings[i]);
		}
	return new String(sb);
	}

/**
 * Same splitting as splitTabsUnescaped but with the raw substrings; "a\t\tb" gives {"a","","b"}.
 */
public static String[] splitTabs(String s, int start, int end){
	int count = 1;
	for (int i=start; i<end; i++)
		if (s.charAt(i) == '\t') count++;
	String[] result = new String[count];
	count = 0;
	boolean done = false;
	while (!done){
		int next = s.indexOf('\t',start);
		if (next == -1 || next > end){
			next = end;
			done = true;
			}
		result[count++] = s.substring(start,next);
		start = next + 1;
		}
	return result;
	}

/**
 * Only the first button whose text matches is selected; with no match the group's selection is
 * left as it was.
 */
public static void selectByText(ButtonGroup buttonGroup, String label){
	Enumeration enumer = buttonGroup.getElements();
	while (enumer.hasMoreElements()){
		AbstractButton button = (AbstractButton)enumer.nextElement();
		if (button.getText().equals(label)){
			button.setSelected(true);
			return;
			}
		}
	}

/**
 * Changes only the enabled state of every button in the group; which one is selected does not
 * change.
 */
public static void setAllEnabled(ButtonGroup buttonGroup, boolean enabled){
	Enumeration enumer = buttonGroup.getElements();
	while (enumer.hasMoreElements()){
		AbstractButton button = (AbstractButton)enumer.nextElement();
		button.setEnabled(enabled);
		}
	}

/**
 * Matches the component name set through setName rather than the visible text; stops at the first
 * match.
 */
public static void selectByName(ButtonGroup buttonGroup, String name){
	Enumeration enumer = buttonGroup.getElements();
	while (enumer.hasMoreElements()){
		AbstractButton button = (AbstractButton)enumer.nextElement();
		if (button.getName().equals(name)){
			button.setSelected(true);
			return;
			}
		}
	}

/**
 * A null argument is ignored, and a failed close is reported in a modal warning instead of being
 * thrown; the other overloads follow the same rule.
 */
public static void closeQuietly(Reader reader){
	if (reader == null) return;
	try { reader.close(); } catch (IOException e){ showIoError(e); }
	}

public static void closeQuietly(Writer writer){
	if (writer == null) return;
	try { writer.close(); } catch (IOException e){ showIoError(e); }
	}

public static void closeQuietly(OutputStream stream){
	if (stream == null) return;
	try { stream.close(); } catch (IOException e){ showIoError(e); }
	}

public static void closeQuietly(InputStream stream){
	if (stream == null) return;
	try { stream.close(); } catch (IOException e){ showIoError(e); }
	}

public static void closeQuietly(RandomAccessFile raf){
	if (raf == null) return;
	try { raf.close(); } catch (IOException e){ showIoError(e); }
	}

/**
 * The warning is parented on MainFrame's instance, so the caller blocks until the user dismisses
 * it.
 */
private static void showIoError(IOException e){
	String msg = unscrambleString("") + e.getMessage() + unscrambleString("");
	msg += unscrambleString("");
	showWarning(MainFrame.getInstance(),msg);
	}

/**
 * Encodes the low 24 bits as four characters of 6 bits each, offset by 32, most significant first;
 * 100 is 1*64+36 and becomes "  !D". Higher bits are lost, and the result is built in the shared
 * scratchChars.
 */
public static String encodeInt(int n){
	for (int i=3; i>=0; i--){
		scratchChars[i] = (char)((n & 63) + 32);
		n >>= 6;
		}
	return new String(scratchChars,0,4);
	}

/**
 * Writes four characters at target[pos] to target[pos+3].
 */
public static void encodeSixBits(int n, char[] target, int pos){
	encodeSixBits(n,target,pos,4);
	}

/**
 * Fills target from pos + nchars - 1 backwards; the shift is arithmetic, so a negative n fills
 * every group with 63, that is '_'.
 */
public static void encodeSixBits(int n, char[] target, int pos, int nchars){
	for (int i=nchars-1; i>=0; i--){
		target[i+pos] = (char)((n & 63) + 32);
		n >>= 6;
		}
	}

/**
 * Packs four 24-bit values into 16 characters, four per value, through the same scratch array that
 * encodeInt uses.
 */
public static String encodeFourInts(int n0, int n1, int n2, int n3){
	encodeSixBits(n0,scratchChars,0);
	encodeSixBits(n1,scratchChars,4);
	encodeSixBits(n2,scratchChars,8);
	encodeSixBits(n3,scratchChars,12);
	return new String(scratchChars,0,16);
	}

/** Decodes 6-bit character encodings starting at "index" in
 *  the given string. */
public static int decodeInt(String s, int index){
	// Inverse of encodeInt for values below 2^24; a negative input such as -1 was stored as "____"
	// and comes back as 16777215.
	return decodeSixBits(s,index,4);
	}

/** Decodes 6-bit character encodings starting at "index" in
 *  the given string. */
public static int decodeSixBits(String s, int index, int nchars){
	// Each character contributes its value minus 32 as the next six bits: "  !D" reads 0, 0, 1,
	// 36, so 1*64 + 36 = 100. The result is never negative.
	int result = 0;
	for (int i=0; i<nchars; i++)
		result = result*64 + (s.charAt(index+i) - 32);
	return result;
	}

/**
 * These describe methods all splice the absolute path, and the action or exception message where
 * given, between fixed text pieces; they differ only in which parts appear and in what order.
 */
public static String describeFileError(Exception e, File file, String action){
	return unscrambleString("") + file.getAbsolutePath() + unscrambleString("") + action
						  + unscrambleString("") + e.getMessage();
	}

public static String describeFileErrorLabeled(Exception e, File file, String action){
	return unscrambleString("") + action + unscrambleString("")
						 + file.getAbsolutePath() + unscrambleString("") + e.getMessage();
	}

public static String describeFileErrorShort(Exception e, File file){
	return unscrambleString("") + file.getAbsolutePath() + unscrambleString("")
						  + e.getMessage();
	}

public static String describeFilePath(File file){
	return unscrambleString("") + file.getAbsolutePath() + unscrambleString("");
	}

/**
 * The dialog is owned by the parent's window: a Frame or no window uses the Frame constructor and
 * a Dialog uses the Dialog constructor; any other window type gets no owner.
 */
private static OptionDialog createOptionDialog(Component parent, String title, String message,
		   String row1, String row2, int optionGroup){
	Window ancestor = (parent == null ? null : SwingUtilities.getWindowAncestor(parent));
	OptionDialog dialog;
	if (ancestor == null || ancestor instanceof Frame)
		dialog = new OptionDialog((Frame)ancestor,message,row1,row2,optionGroup);
	else if (ancestor instanceof Dialog)
		dialog = new OptionDialog((Dialog)ancestor,message,row1,row2,optionGroup);
	else
		dialog = new OptionDialog((Frame)null,message,row1,row2,optionGroup);
	// Modality makes setVisible in showOptionDialog block until the user answers.
	dialog.setModal(true);
	// Has no effect when the reflective window-flag setter was not found at class load.
	setWindowFlag(dialog, true);
	dialog.setTitle(title);
	return dialog;
	}

/**
 * Option group 3 is the three-choice form that the confirm and ask methods below interpret through
 * YES_OPTION, NO_OPTION and cancelResult.
 */
public static int showYesNoCancel(Component parent, String message, String title, String row1, String row2){
	return showOptionDialog(parent,message,title,row1,row2,3);
	}

public static int showOptionDialog(Component parent, String message, String title,
		   String row1, String row2, int optionGroup){
	OptionDialog dialog = createOptionDialog(parent,title,message,row1,row2,optionGroup);
	dialog.pack();
	dialog.pack();
	dialog.setLocationRelativeTo(parent);
	// Blocks here because the dialog is modal, so getSelection reads the user's choice only after
	// the dialog has closed.
	dialog.setVisible(true);
	return dialog.getSelection();
	}

/**
 * The parent is the focused window from findActiveWindow, or the main frame when that lookup
 * yields nothing.
 */
public static void showErrorMessage(String message){
	showError(findActiveWindow(),message);
	}

public static void showError(Component parent, String message){
	showErrorWithTitle(parent,unscrambleString(""),message);
	}

/**
 * Option group 0 is used only for errors; warnings and info use group 1.
 */
public static void showErrorWithTitle(Component parent, String title, String message){
	showOptionDialog(parent,message,title,unscrambleString(""),unscrambleString(""),0);
	}

public static void showWarningMessage(String message){
	showWarning(findActiveWindow(), message);
	}

public static void showWarning(Component parent, String message){
	showOptionDialog(parent,message,unscrambleString(""),unscrambleString(""),unscrambleString(""),1);
	}

/**
 * Info messages share the warning dialog form and differ only in the title text.
 */
public static void showInfo(Component parent, String message){
	showWarningWithTitle(parent,unscrambleString(""),message);
	}

public static void showWarningWithTitle(Component parent, String title, String message){
	showOptionDialog(parent,message,title,unscrambleString(""),unscrambleString(""),1);
	}

public static Window findActiveWindow(){
	// Ask for the active window through reflection when the lookup is available.
	Window activeWindow = null;
	// getInstanceMethod is non-null only when both reflective lookups in the static block
	// succeeded, so getWindowMethod is set whenever this branch runs.
	if (getInstanceMethod != null){
		try {
			// Passing null as the argument array invokes the static no-argument method.
			Object keyboardFocusManager = getInstanceMethod.invoke(null,null);
			activeWindow = (Window)getWindowMethod.invoke(keyboardFocusManager,null);
			}
		catch (Throwable e){
			// If any method from reflection fails, use the main application
			// window itself so that we get something.
			}
		}
	// Covers both a failed lookup and a reflective call that returned no window.
	if (activeWindow == null)
		activeWindow = MainFrame.getInstance();
	return activeWindow;
	}

/** Returns true for yes, false for no. */
public static boolean confirmYes(Component parent, String message){
	// Only YES_OPTION (0) counts as yes; no, cancel and a closed dialog all give false.
	int result = showYesNoCancel(parent,message,unscrambleString(""),unscrambleString(""),unscrambleString(""));
	return (result == YES_OPTION);
	}

/** Returns true for yes, false for no. */
public static boolean confirmFileAction(Component parent, File file){
	// The file's path, as given rather than absolute, is embedded in the question.
	return confirmYesOnly(parent,unscrambleString("") + file.getPath() + unscrambleString(""));
	}

/** Returns true for yes, false for no. */
public static boolean confirmYesOnly(Component parent, String message){
	int result = showYesNoCancel(parent,message,unscrambleString(""),unscrambleString(""),unscrambleString(""));
	return (result == YES_OPTION);
	}

/** Returns the chosen option; a closed dialog counts as cancel. */
public static int askThreeWay(Component parent, String message, String newName){
	// A dialog result equal to cancelResult (-1 unless reassigned) is reported as CANCEL_OPTION
	// (2); yes and no pass through as 0 and 1.
	int result = showYesNoCancel(parent,message,unscrambleString(""),newName + unscrambleString(""),unscrambleString(""));
	if (result == cancelResult)
		return CANCEL_OPTION;
	else
		return result;
	}

/** Returns false only when the first option is chosen. */
public static boolean confirmAccept(Component parent, String message, String newName){
	// Every outcome except YES_OPTION, including a closed dialog, returns true.
	int result = showYesNoCancel(parent,message,unscrambleString(""),newName + unscrambleString(""),unscrambleString(""));
	return (result != YES_OPTION);
	}

/**
 * The title is built from yesOption, the first row joins cancelOption and defaultOption, and the
 * second row shows the default choice; yes gives true, no gives false, and any other result, such
 * as a closed dialog, returns the opposite of defaultIsYes.
 */
public static boolean askYesNoWithDefault(Component parent, String message, String yesOption,
		   String cancelOption, String defaultOption, boolean defaultIsYes){
	String title = yesOption;
	int result = 0;
	result = showYesNoCancel(parent,message,unscrambleString("")+title,
		cancelOption + "" + defaultOption,(defaultIsYes ? defaultOption : cancelOption));
	if (YES_OPTION == result)
		return true;
	else if (NO_OPTION == result)
		return false;
	else
		// unspecified.
		return !defaultIsYes;
	}

/**
 * A JMenu is also an AbstractButton, so a menu loses the listener itself before its items are
 * visited; containers other than tool bars, menu bars and menus are not searched, so buttons
 * inside a plain panel keep the listener.
 */
public static void removeActionListenerRecursive(JComponent component, ActionListener actionListener){
	if (component instanceof AbstractButton){
		AbstractButton button = (AbstractButton)component;
		button.removeActionListener(actionListener);
		}
	if (component instanceof JToolBar){
		int ncomponents = component.getComponentCount();
		for (int i=0; i<ncomponents; i++){
			Component child = component.getComponent(i);
			if (child instanceof JComponent)
				removeActionListenerRecursive((JComponent)child,actionListener);
			}
		}
	else if (component instanceof JMenuBar){
		JMenuBar menuBar = (JMenuBar)component;
		int nmenus = menuBar.getMenuCount();
		for (int i=0; i<nmenus; i++){
			JMenu menu = menuBar.getMenu(i);
			removeActionListenerRecursive((JComponent)menu,actionListener);
			}
		}
	else if (component instanceof JMenu){
		JMenu menu = (JMenu)component;
		int nsubcomps = menu.getMenuComponentCount();
		for (int i=0; i<nsubcomps; i++){
			Component subcomp = menu.getMenuComponent(i);
			if (subcomp instanceof JComponent)
				removeActionListenerRecursive((JComponent)subcomp,actionListener);
			}
		}
	}

public static String resolveResourcePath(String name, String suffix){
	// With a suffix and no dot in the name, the suffix alone is the path.
	if (suffix != null && name.indexOf('.') < 0)
		return suffix;
	// Strip inner class parts marked by '$'.
	int dollar = name.indexOf('$');
	// Each part from a '$' up to the next dot is removed; "pkg.Outer$Inner" becomes "pkg.Outer".
	if (dollar >= 0){
		StringBuffer sb = new StringBuffer(name.length());
		int dot = 0;
		while (dot >= 0){
			sb.append(name.substring(dot,dollar));
			dot = name.indexOf('.',dollar+1);
			if (dot >= 0){
				dollar = name.indexOf('$',dot+1);
				}
			}
		name = new String(sb);
		}
	// With a suffix, the last name part is replaced by it: "pkg.Outer" with "x.png" gives "pkg" +
	// separator + "x.png".
	if (suffix != null){
		int lastDot = name.lastIndexOf('.');
		if (lastDot < 0)
			return suffix;
		else {
			name = name.substring(0,lastDot+1);
			String base = name.replace('.',File.separatorChar);
			return base + suffix;
			}
		}
	else {
		// Without a suffix every dot becomes a separator and fixed text is appended.
		name = name.replace('.',File.separatorChar);
		return name + unscrambleString("");
		}
	}

/**
 * Uses an existing shell and no shell search, so the flags passed on are 6.
 */
public static DocumentWindow openFile(String nameOfFile, File localSearchPath,
		   int lineNumber, int selectColumn, int leftSibling, int rightSibling, long fileLength){
	return openFileInPaths(nameOfFile,localSearchPath,lineNumber,selectColumn,
		   leftSibling,rightSibling,true,false,fileLength);
	}

public static DocumentWindow openFileInPaths(String nameOfFile, File localSearchPath,
		   int lineNumber, int selectColumn, int leftSibling, int rightSibling,
		   boolean existingShell, boolean includeShellSearch, long fileLength){
	// Flags are 4 plus 2 for an existing shell or 128 otherwise, plus 1024 when shell search is
	// included; true and false give 6, false and true give 1156.
	int windowFlags = 4+(existingShell?2:128)+(includeShellSearch?1024:0);
	if (nameOfFile.startsWith("") && nameOfFile.endsWith("")){
		return DocumentWindow.openFile(nameOfFile,-1,windowFlags,null,
			 lineNumber,selectColumn,leftSibling,rightSibling,fileLength);
		}
	else if (new File(nameOfFile).isAbsolute()){
		// An absolute path is opened as given.
		return DocumentWindow.openFile(nameOfFile,-1,windowFlags,null,
			   lineNumber,selectColumn,leftSibling,rightSibling,fileLength);
		}
	// Setting 76 holds the search directories, one per line.
	String paths = Settings.getSystemSettings().getString(76);
	boolean transparentPaths = false;
	if (paths != null && paths.length() > 0){
		// Look for each lines successively.
		int index = 0;
		int next = 1;
		int len = paths.length();
		// The scan stops once a line end reaches the last character, so a trailing newline does
		// not start an extra empty entry.
		while (next < len - 1){
			// Skip whitespace.
			while (index < len && paths.charAt(index) <= ' ') index++;
			// A missing final newline makes the last entry run to the end of the text.
			next = paths.indexOf('\n',index);
			if (next < 0) next = len;
			// Entries of zero or one character are skipped and do not count as configured paths.
			if (next > index + 1){
				transparentPaths = true;
				String path = paths.substring(index,next);
				// A marker entry stands for the local search path.
				if (path.startsWith(unscrambleString("")))
					if (localSearchPath == null)
						path = null;
					else
						path = localSearchPath.getAbsolutePath();
				// A marker entry with no local search path became null and is skipped, but it
				// still counts as a configured path.
				if (path != null){
					File pathFile = new File(path,nameOfFile);
					path = pathFile.getAbsolutePath();
					DocumentWindow found = DocumentWindow.openFile(path,-1,windowFlags,null,
								 lineNumber,selectColumn,leftSibling,rightSibling,fileLength);
					// The first directory whose joined path opens a window wins; later entries are
					// not tried.
					if (found != null) return found;
					}
				}
			index = next + 1;
			}
		// Once any entry was tried, a miss returns null instead of trying the local search path
		// below.
		if (transparentPaths){
			// Search paths were given, so there is no fallback to the local search path.
			return null;
			}
		}
	// Reached only when the setting is empty or has no usable entry.
	if (localSearchPath != null){
		File theFile = new File(localSearchPath,nameOfFile);
		String theFilePath = theFile.getAbsolutePath();
		return DocumentWindow.openFile(theFilePath,-1,windowFlags,null,
			   lineNumber,selectColumn,leftSibling,rightSibling,fileLength);
		}
	else
		return null;
	}

/**
 * A null file gives the empty label followed by the bracket; otherwise the name, with ext removed
 * when it ends in ext, is followed by the bracket, fixed text and the parent directory.
 */
public static String buildFileLabel(String emptyFileLabel, File file, String leftBracket, String ext){
	if (file == null)
		return emptyFileLabel + leftBracket;
	else {
		String name = file.getName();
		if (ext != null && name.endsWith(ext))
			name = name.substring(0,name.length() - ext.length());
		return name + leftBracket + unscrambleString("") + parentPath(file);
		}
	}

/** This creates a panel that can be shrunk to the smallest possible size. */
public static JPanel createMinSizePanel(){
	// Double buffering is turned off, and the minimum size is the shared zero Dimension.
	JPanel panel = new JPanel(false);
	panel.setMinimumSize(emptySize);
	return panel;
	}

/**
 * Returns the absolute path of the parent, or null for a root or a bare relative name such as new
 * File("a").
 */
public static String parentPath(File file){
	File parentFile = file.getParentFile();
	if (parentFile != null)
		return parentFile.getAbsolutePath();
	else
		return null;
	}

public static String parentPathOf(String filePath){
	File file = new File(filePath);
	File parentFile = file.getParentFile();
	if (parentFile != null)
		return parentFile.getAbsolutePath();
	else
		return null;
	}

/**
 * Created on first use and then reused by every caller of parseString and parseStringAt.
 */
public static parse.lex.TextCompiler getParser(){
	if (parser == null)
		parser = new parse.lex.TextCompiler();
	return parser;
	}

/**
 * Created on first use like getParser, but is a separate instance used by parseStringAtSecondary.
 */
public static BinaryCompiler getSecondaryParser(){
	if (secondaryParser == null)
		secondaryParser = new BinaryCompiler();
	return secondaryParser;
	}

public static parse.lex.Token parseString(String s) throws parse.lex.ParseException {
	parse.lex.TextCompiler theParser = getParser();
	return theParser.compile(s);
	}

public static parse.lex.Token parseStringAt(String s, int flags) throws parse.lex.ParseException {
	return getParser().compile(s,flags);
	}

public static parse.lex.Token parseStringAtSecondary(String s, int flags) throws parse.lex.ParseException {
	return getSecondaryParser().compile(s,flags);
	}

/**
 * The template is compiled with flags 0; a parse error is printed with a stack trace and counts as
 * no match, otherwise TextMatcher.contains decides whether the target text matches the compiled
 * token.
 */
public static boolean applyTemplate(String target, String templateString){
	parse.lex.Token obj = null;
	try {
		obj = parseStringAt(templateString,0);
		}
	catch (parse.lex.ParseException e){
		System.err.println(unscrambleString(""));
		Thread.dumpStack();
		return false;
		}
	parse.lex.TextSegment input = new parse.lex.TextSegment(target);
	parse.lex.TextMatcher output = new parse.lex.TextMatcher();
	return output.contains(input,obj);
	}

/** This counts the lines of a character array, which counts the
 *  number of newline or carriage return characters. It is assumed
 *  that there is always at least one line. */
public static int countLines(char[] ca){
	// A carriage return directly followed by a newline counts once, so "a\r\nb\n" gives 3 and an
	// empty array gives 1.
	int count = 1;
	for (int i=0; i<ca.length; i++){
		if (ca[i] == '\n' || ca[i] == '\r'){
			count++;
			if (ca[i] == '\r' && (i+1) < ca.length && ca[i+1] == '\n')
				i++;
			}
		}
	return count;
	}

/**
 * Counts only the first limit bytes, which must not exceed the array length; the newline after a
 * carriage return is looked up against the full array.
 */
public static int countLinesInBytes(byte[] ba, int limit){
	int count = 1;
	for (int i=0; i<limit; i++){
		if (ba[i] == '\n' || ba[i] == '\r'){
			count++;
			if (ba[i] == '\r' && (i+1) < ba.length && ba[i+1] == '\n')
				i++;
			}
		}
	return count;
	}

/** This finds an integer in a sorted array and returns an integer
 *  that is either the index of that integer if found, or the index
 *  of the greatest item less than the target, which may be -1 if
 *  the target is below the range.
 */
public static int interpolationSearch(int[] data, int target){
	// Expects data in ascending order. For {10,20,30,40} and target 25 the first estimate is 0 +
	// 3*16/31 = 1, data[1]=20 is below, so lo becomes 2; the next estimate is 2 + (-4)/11 = 2,
	// data[2]=30 is above, so hi becomes 1 and the result is 1. An empty array returns -1.
	int lo = 0;
	int hi = data.length - 1;
	while (lo <= hi){
		// Estimate the position by linear interpolation.
		// The span is scaled with long arithmetic.
		int mid = (int)(lo + (long)(hi-lo)*(target-data[lo]+1)
						  /(data[hi]-data[lo]+1));
		// An estimate outside lo..hi means the target lies outside data[lo]..data[hi], so the
		// answer is known without probing.
		if (mid < lo)
			return lo - 1;
		else if (mid > hi)
			return hi;
		int span = data[mid];
		if (span < target)
			lo = mid + 1;
		else if (span > target)
			hi = mid - 1;
		else
			return mid;
		}
	// When the loop ends, lo-1 indexes the greatest element below the target.
	return lo - 1;
	}

/**
 * Keeps only the low eight bits of each char, so 0x3b1 becomes the byte 0xb1; chars up to 0xff
 * survive bytesToLatin1 unchanged.
 */
public static byte[] toByteArray(String s){
	char[] ca = s.toCharArray();
	byte[] ba = new byte[ca.length];
	for (int i=0; i<ca.length; i++)
		ba[i] = (byte)ca[i];
	return ba;
	}

/**
 * Masking with 0xff maps each byte to the char with the same number 0 to 255, undoing toByteArray.
 */
public static String bytesToLatin1(byte[] array, int start, int length){
	char[] ca = new char[length];
	for (int i=0; i<length; i++)
		ca[i] = (char)(array[start+i] & 0xff);
	return new String(ca);
	}

/**
 * Setting 74 names the charset, and probe failures are shown to the user.
 */
public static void applyDefaultCharset(){
	String charsetName = Settings.getSystemSettings().getString(74);
	setCharset(charsetName,true);
	}

/**
 * Identity mode takes precedence over any stored name, and no name gives a fixed label.
 */
public static String getCharsetName(){
	if (identityCharset)
		return unscrambleString("");
	else if (charsetName == null)
		return unscrambleString("");
	else
		return charsetName;
	}

/** Returns true if the charset name matches the currently active charset
 *  and decode tables. Here, null is a match with the empty string. */
public static boolean matchesCharset(String theirCharsetName){
	// Equal names match, and a null argument matches when no charset name is active.
	if ((theirCharsetName == null || theirCharsetName.startsWith("")) && charsetName == null)
		return true;
	else if (theirCharsetName != null && theirCharsetName.equals(charsetName))
		return true;
	else
		return false;
	}

/** Returns 0 if the charset can encode and decode all byte pairs correctly.
 *  If any of the following fails, a non-zero result is returned. */
public static int probeCharset(String charsetName, boolean reportErrors){
	// Decodes all 65,536 two-byte pairs, using the platform default when the name is null. A pair
	// may decode to one U+FFFD; otherwise it must decode to exactly two chars that encode back to
	// exactly two bytes. The first failure ends the whole scan.
	byte[] atest = new byte[2];
	int result = 0;
test_label:
	for (int i=0; i<256; i++){
		for (int j=0; j<256; j++){
			try {
				atest[0] = (byte)i;
				atest[1] = (byte)j;
				String temp;
				if (charsetName == null)
					temp = new String(atest);
				else
					temp = new String(atest,charsetName);
				// The replacement character alone marks a pair the charset rejects, which is
				// accepted.
				if (temp.length() == 1 && temp.charAt(0) == 0xfffd) {
					// An unmappable pair decodes to the replacement character.
					}
				else if (temp.length() != 2){
					result = RESULT_MISMATCH;
					break test_label;
					}
				else {
					// The decoded pair must encode back to 2 bytes.
					byte[] btest;
					if (charsetName == null)
						btest = temp.getBytes();
					else
						btest = temp.getBytes(charsetName);
					// Detects decodings that are two chars long but do not encode back to the same
					// byte count.
					if (btest.length != 2){
						result = RESULT_MISMATCH;
						break test_label;
						}
					}
				}
			catch (UnsupportedEncodingException e){
				result = RESULT_UNSUPPORTED;
				break test_label;
				}
			catch (Throwable e){
				result = RESULT_ERROR;
				break test_label;
				}
			}
		}
	// Unsupported names get their own message; mismatches and errors share a message that differs
	// only in its opening text.
	if (reportErrors){
		if (result == RESULT_UNSUPPORTED)
			showWarningMessage(unscrambleString("")+charsetName
				 + unscrambleString("") + unscrambleString(""));
		else if (result == RESULT_MISMATCH || result == RESULT_ERROR){
			String opener = (result == RESULT_MISMATCH ? unscrambleString("") : unscrambleString(""));
			if (charsetName != null)
				showWarningMessage(unscrambleString("")+charsetName+unscrambleString("")+opener
					 + unscrambleString("") + unscrambleString("") + unscrambleString(""));
			else
				showWarningMessage(unscrambleString("")
					 + opener + unscrambleString("") + unscrambleString("") + unscrambleString(""));
			}
		}
	return result;
	}

/**
 * Returns true only when the effective charset changed and the byte table was rebuilt.
 */
public static boolean setCharset(String theName, boolean showErrors){
	// Do nothing if we are changing to the same charset name,
	// unless we never set the char and byte tables.
	if (theName.startsWith(""))
		theName = null;
	// After the first call, asking again for the active name or for the last requested name
	// returns false without probing.
	if (charsetInitialized){
		// Be careful for the case where previousCharset
		// or charsetName is null.
		if (DialogUtils.charsetName == null && theName == null)
			return false;
		else if (DialogUtils.charsetName != null && DialogUtils.charsetName.equals(theName))
			return false;
		// Comparing with the last request stops a name that failed its probe from being probed
		// again each time it is requested.
		if (DialogUtils.previousCharset == null && theName == null)
			return false;
		else if (DialogUtils.previousCharset != null && DialogUtils.previousCharset.equals(theName))
			return false;
		}
	// The request is remembered before probing, so a failed name is still recorded.
	DialogUtils.previousCharset = theName;
	String prevCharsetName = DialogUtils.charsetName;
	DialogUtils.charsetName = theName;
	// If there's a problem, then completely disable the
	// hand coded encoding.
	if (DialogUtils.charsetName != null && probeCharset(DialogUtils.charsetName,showErrors) != 0){
		// Fall back to the default encoder.
		DialogUtils.charsetName = null;
		}
	// When even the platform default fails, bytes map to chars one to one; this is the only
	// assignment to identityCharset in the class, so the mode stays on.
	if (DialogUtils.charsetName == null && probeCharset(null,showErrors) != 0){
		identityCharset = true;
		}
	// A request that falls back to the same effective charset leaves the table as it was.
	if (charsetInitialized && (prevCharsetName == null && DialogUtils.charsetName == null
							|| prevCharsetName != null && prevCharsetName.equals(DialogUtils.charsetName)))
		return false;
	// The table is rebuilt before charsetInitialized is set, so the first call always fills it.
	rebuildCharTable();
	charsetInitialized = true;
	return true;
	}

private static void rebuildCharTable(){
	byte[] btest = new byte[1];
	String s;
	// Each byte is decoded alone; one char is stored, and any other length stores the byte's own
	// value.
	for (int i=0; i<256; i++){
		if (identityCharset)
			byteToCharTable[i] = (char)i;
		else {
			try {
				btest[0] = (byte)i;
				if (charsetName == null)
					s = new String(btest);
				else
					s = new String(btest,charsetName);
				// An UnsupportedEncodingException leaves the entry from the previous build
				// untouched.
				if (s.length() == 1)
					byteToCharTable[i] = s.charAt(0);
				else
					byteToCharTable[i] = (char)i;
				}
			catch (UnsupportedEncodingException e){
				}
			}
		}
	// Check for identity mapping.
	if (!identityCharset){
		// Low ASCII must map to itself and all 128 high bytes to one char, as with UTF-8, which
		// decodes each lone high byte to U+FFFD; the high half is then replaced by identity so
		// those bytes map back to distinct chars.
		boolean identity = true;
		// Check low ascii.
		for (int i=0; i<128; i++){
			if (byteToCharTable[i] != i){
				identity = false;
				break;
				}
			}
		// Check whether all of high ascii maps to a single character.
		if (identity){
			identity = true;
			char firstChar = byteToCharTable[128];
			for (int i=128; i<256; i++)
				if (byteToCharTable[i] != firstChar){
					identity = false;
					break;
					}
			}
		if (identity){
			for (int i=128; i<256; i++)
				byteToCharTable[i] = (char)i;
			}
		}
	}

/**
 * One char per byte through the table, so multi-byte sequences are not combined; masking turns
 * negative bytes into indexes 128 to 255.
 */
public static String decodeMapped(byte[] data, int pos, int len){
	char[] ca = new char[len];
	for (int i=0; i<len; i++)
		ca[i] = byteToCharTable[data[pos+i] & 0xff];
	return new String(ca);
	}

public static String decodeBytes(byte[] data){
	return decodeMapped(data,0,data.length);
	}

/**
 * A named charset is used directly; if it is rejected, identity mode keeps low bytes and otherwise
 * the platform default applies.
 */
public static byte[] encodeString(String s){
	if (charsetName != null){
		try {
			return s.getBytes(charsetName);
			}
		catch (UnsupportedEncodingException e){
			}
		}
	// Also reached when no charset name is set.
	if (identityCharset)
		return toByteArray(s);
	else
		return s.getBytes();
	}

/**
 * Same lookup as decodeMapped, for one byte.
 */
public static char byteToChar(byte theByte){
	return byteToCharTable[theByte & 0xff];
	}

/**
 * Only the first byte of a multi-byte encoding is returned, and the char passes through the shared
 * charScratch.
 */
public static byte charToByte(char theChar){
	if (charsetName != null){
		try {
			charScratch[0] = theChar;
			String s = new String(charScratch);
			byte[] bt = s.getBytes(charsetName);
			return bt[0];
			}
			catch (UnsupportedEncodingException e){
			}
		}
	if (identityCharset)
		return (byte)theChar;
	else {
		charScratch[0] = theChar;
		String s = new String(charScratch);
		byte[] bt = s.getBytes();
		return bt[0];
		}
	}

/**
 * Copies the array's elements in order into a new modifiable list.
 */
public static ArrayList toArrayList(Object[] array){
	ArrayList ll = new ArrayList();
	for (int i=0; i<array.length; i++)
		ll.add(array[i]);
	return ll;
	}

/** Returns the root "/" or "C:\" of the given path. */
public static File getRootFile(File file){
	// Climbs parents until none is left, so a relative path stops at its first name: "a/b" gives
	// "a".
	while (true){
		File parent = file.getParentFile();
		if (parent != null)
			file = parent;
		else
			return file;
		}
	}

/**
 * Asks before overwriting only when askWhenOverwrite is set and the file exists; a refusal returns
 * false without touching the file.
 */
public static boolean writeBytesToFile(File file, byte[] buf, int fileLen,
		   boolean askWhenOverwrite, Component parent){
	// Every failure is shown in an error dialog and reported as false.
	if (askWhenOverwrite && file.exists()){
		if (!confirmFileAction(parent,file))
			return false;
		}
	FileOutputStream fos;
	try {
		fos = new FileOutputStream(file);
		}
	catch (IOException e){
		showError(parent,DialogUtils.describeFileError(e,file,unscrambleString("")));
		return false;
		}
	// The wait cursor is pushed only after the stream opened, and each exit below pops it exactly
	// once.
	MainFrame.pushWaitCursor();
	try {
		fos.write(buf,0,fileLen);
		fos.flush();
		// Flushed and closed inside the try, so a failing write skips straight to the error path,
		// which closes the stream there.
		DialogUtils.closeQuietly(fos);
		}
	catch (IOException e){
		showError(parent,DialogUtils.describeFileErrorLabeled(e,file,unscrambleString(""))
			  + unscrambleString(""));
		DialogUtils.closeQuietly(fos);
		MainFrame.popWaitCursor();
		return false;
		}
	MainFrame.popWaitCursor();
	return true;
	}

/**
 * Only stores the flag; isGuiEnabled reads it back.
 */
public static void setGuiEnabled(boolean enable){
	guiEnabled = enable;
	}

/** Returns whether the GUI is enabled. */
public static boolean isGuiEnabled(){
	// True until setGuiEnabled(false) is called.
	return guiEnabled;
	}

/**
 * Looks up a public no-argument method reflectively on the component's runtime class and returns
 * its Boolean result; a missing method, a failed call or a non-Boolean result falls back to
 * requestFocus and returns true.
 */
public static boolean tryFocus(Component comp){
	boolean result = true;
	try {
		Method setFocusMethod = comp.getClass().getMethod(unscrambleString(""),null);
		try {
			Boolean temp = (Boolean)setFocusMethod.invoke(comp,null);
			result = temp.booleanValue();
			}
		catch (Exception e){
			// Just request focus.
			comp.requestFocus();
			}
		}
	catch (NoSuchMethodException e){
		// Just request focus.
		comp.requestFocus();
		}
	return result;
	}

/**
 * Filled once by the static block and null when that lookup failed.
 */
public static Clipboard getSystemClipboard(){
	return systemClipboard;
	}

/**
 * On failure the returned block holds only the message in name and no data; a short read sets name
 * too but still returns the bytes read, with count set to how many arrived.
 */
public static DataBlock readFile(File file){
	DataBlock dataBlock = new DataBlock();
	// The buffer is sized once from the length at this moment; bytes appended later are not read.
	int fl = (int)file.length();
	byte[] buf = new byte[fl];
	FileInputStream fis = null;
	int bytesRead = 0;
	int remaining = fl;
	int offset = 0;
	try {
		fis = new FileInputStream(file);
		}
	catch (FileNotFoundException e){
		dataBlock.name = e.getMessage();
		return dataBlock;
		}
	try {
		// A read returning zero or -1 ends the loop, so a file that shrank leaves offset below fl.
		while (remaining > 0){
			bytesRead = fis.read(buf,offset,remaining);
			if (bytesRead <= 0)
				break;
			offset += bytesRead;
			remaining -= bytesRead;
			}
		}
	catch (IOException e){
		dataBlock.name = e.getMessage();
		return dataBlock;
		}
	if (offset < fl)
		dataBlock.name = unscrambleString("");
	DialogUtils.closeQuietly(fis);
	dataBlock.count = offset;
	dataBlock.data = buf;
	return dataBlock;
	}

/**
 * Deletes the contents but not the directory itself; delete results are ignored, and entries that
 * are neither files nor real directories stay.
 */
public static void deleteRecursively(File file){
	File[] files = file.listFiles();
	if (files == null) return;
	for (int i=0; i<files.length; i++){
		File aFile = files[i];
		if (aFile.isFile())
			aFile.delete();
		else if (isRealDirectory(aFile)){
			// The directory is emptied first because File.delete removes only empty directories.
			deleteRecursively(aFile);
			aFile.delete();
			}
		}
	}

/** Checks the prefix of the absolute paths to tell whether
 *  the inner file lies inside the outer directory. */
public static boolean isInside(File outer, File inner){
	// A path that is not a real directory contains nothing.
	if (!isRealDirectory(outer))
		return false;
	else {
		String outerPath = outer.getAbsolutePath();
		String innerPath = inner.getAbsolutePath();
		if (!innerPath.startsWith(outerPath))
			return false;
		else {
			// For outer "/a/b", inner "/a/bc/x" shares the prefix but has 'c' at index 4, so it is
			// outside, while "/a/b/x" has the separator there and is inside; the same path is not
			// inside itself.
			int ipo = outerPath.length() - (outerPath.endsWith(File.separator) ? 1 : 0);
			if (innerPath.length() > ipo && innerPath.charAt(ipo) == File.separatorChar)
				return true;
			else
				return false;
			}
		}
	}

/** If the given file is a directory, then it is returned as is.
 *  Otherwise its parent is returned, which may be null. */
public static File getDirectoryOf(File file){
	// Null passes through unchanged.
	if (file == null || isRealDirectory(file))
		return file;
	else
		return file.getParentFile();
	}

/** Finds the closest ancestor directory common to both files.
 *  If they do not share any ancestor, other than the root "/",
 *  then null is returned. */
public static File commonAncestor(File a, File b){
	// Files are replaced by their directories, then both paths are compared with a trailing
	// separator.
	if (a == null || b == null)
		return null;
	else {
		a = getDirectoryOf(a);
		b = getDirectoryOf(b);
		String aPath = a.getAbsolutePath();
		String bPath = b.getAbsolutePath();
		if (!aPath.endsWith(File.separator))
			aPath = aPath + File.separator;
		if (!bPath.endsWith(File.separator))
			bPath = bPath + File.separator;
		int shortestLen = Math.min(aPath.length(),bPath.length());
		int lastSeparator = 0;
		// Records the last separator within the shared prefix; "/a/b/" and "/a/c/" give 2, so
		// "/a/" is returned.
		for (int i=0; i<shortestLen; i++){
			if (aPath.charAt(i) != bPath.charAt(i))
				break;
			if (aPath.charAt(i) == File.separatorChar)
				lastSeparator = i;
			}
		// A shared prefix whose only separator is at index 0, such as "/", counts as no common
		// ancestor.
		if (lastSeparator == 0)
			return null;
		else
			return new File(aPath.substring(0,lastSeparator+1));
		}
	}

public static String urlToFilePath(URL url){
	// Decode any codes like %20.
	String file = percentDecode(url.getFile());
	// Everything after the last '!' is cut off, as in the path of a jar URL, leaving the archive's
	// own path.
	int exclam = file.lastIndexOf('!');
	if (exclam >= 0)
		file = file.substring(0,exclam);
	if (file.startsWith(unscrambleString("")))
		file = file.substring(unscrambleString("").length());
	if (file.startsWith(unscrambleString("")))
		file = file.substring(unscrambleString("").length());
	// Converts URL slashes to the platform separator before any drive letter is tested.
	if (File.separatorChar != '/')
		file = file.replace('/',File.separatorChar);
	// Drop a separator standing before a drive letter, as in /C:/...
	if ((System.getProperties().getProperty(unscrambleString(""), "").startsWith(unscrambleString("")))
	   && (file.charAt(0) == File.separatorChar &&
		   file.length() > 2 && file.charAt(2) == ':'))
		file = file.substring(1);
	return file;
	}

/** Decodes percent sequences like %20 in a string. */
private static String percentDecode(String raw){
	// An unchanged string is returned when there is nothing to decode.
	int size = raw.length();
	if (size == 0) return raw;
	if (raw.indexOf('%') < 0) return raw;
	char[] buf = new char[size];
	int i = 0;
	int j = 0;
	while (i < size){
		char ch = raw.charAt(i);
		if (ch != '%')
			buf[j++] = ch;
		else {
			// A '%' within the last two characters ends decoding, and the rest of the input is
			// dropped: "ab%2" gives "ab".
			if (i >= size-2)
				break;
			// The two characters after '%' make one char, high digit first: "a%20b" gives "a b".
			buf[j++] = (char)((hexDigitValue(raw.charAt(++i)) << 4) |
						    hexDigitValue(raw.charAt(++i)));
			}
		i++;
		}
	return new String(buf,0,j);
	}

/**
 * Letters are accepted past 'f', so 'g' gives 16; any other character gives 0.
 */
private static int hexDigitValue(int ch){
	if (ch >= '0' && ch <= '9')
		return ch - '0';
	else if (ch >= 'a' && ch <= 'z')
		return 10 + (ch - 'a');
	else if (ch >= 'A' && ch <= 'Z')
		return 10 + (ch - 'A');
	else
		return 0;
	}

/**
 * 0 to 9 give digits and 10 to 15 give 'A' to 'F'; larger values continue past 'F', so 16 gives
 * 'G'.
 */
public static char toHexDigit(int n){
	if (n < 10)
		return (char)('0' + n);
	else
		return (char)('A' + (n-10));
	}

public static File createTempDirectory(){
	// Creates the first numbered directory that doesn't exist yet.
	String parentName = System.getProperty(unscrambleString(""));
	File parent;
	int counter = 0;
	// Tries names ending in 0, 1, 2 and so on under the directory from a system property, and
	// loops until a mkdir succeeds.
	while (true){
		parent = new File(parentName,unscrambleString("")+counter);
		if (parent.exists() || !parent.mkdir())
			counter++;
		else
			return parent;
		}
	}

/** Puts the file and everything below it into the map,
 *  skipping files that are already in it. */
public static void markVisited(File file, HashMap map){
	// Every entry maps to the same shared marker object, so only the keys matter; entries already
	// in the map are not descended into again.
	map.put(file,visitedMarker);
	File[] list = file.listFiles();
	if (list == null) return;
	for (int i=0; i<list.length; i++)
		if (!map.containsKey(list[i]))
			markVisited(list[i],map);
	}


/**
 * The reflective method is looked up once at class load; when it is null or its call fails, the
 * catch falls back to asking for a focus owner.
 */
public static boolean isWindowFocused(Window window){
	boolean result;
	try {
		Boolean temp = (Boolean)windowFocusMethod.invoke(window,null);
		result = temp.booleanValue();
		}
	catch (Throwable e){
		// Without the reflective check, a window holding a focus owner
		// counts as focused.
		result = (window.getFocusOwner() != null);
		}
	return result;
	}

/** Tells whether the dirty region of the first component, in screen
 *  coordinates, contains the given region of the second component.
 *  Both components must be showing. */
public static boolean isRegionRepainted(JComponent invalidator, JComponent useMe, Rectangle useRegion){
	// Both components must be showing, because getLocationOnScreen needs them on screen.
	if (useMe.isShowing() && invalidator.isShowing()){
		RepaintManager repaintManager = RepaintManager.currentManager(invalidator);
		// Get dirty area.
		Rectangle invalidArea = repaintManager.getDirtyRegion(invalidator);
		// A dirty area smaller than the region in either dimension cannot contain it, so screen
		// coordinates are not worked out.
		if (invalidArea.width >= useRegion.width && invalidArea.height >= useRegion.height){
			Point invalidScreen = invalidator.getLocationOnScreen();
			invalidArea.translate(invalidScreen.x,invalidScreen.y);
			// Translates a copy so the caller's rectangle keeps its own coordinates.
			Rectangle useCopy = new Rectangle(useRegion);
			Point interestScreen = useMe.getLocationOnScreen();
			useCopy.translate(interestScreen.x,interestScreen.y);
			return invalidArea.contains(useCopy);
			}
		else
			return false;
		}
	else
		return false;
	}

/**
 * Clipboard.setContents throws IllegalStateException while the clipboard is unavailable, so the
 * call is retried twice after 10 and 100 ms pauses before the error is shown.
 */
public static void setClipboardContents(Clipboard clipboard, Transferable t, ClipboardOwner owner, boolean showError){
	try {
		clipboard.setContents(t,owner);
		}
	// Retry twice, pausing before each attempt.
	catch (IllegalStateException e){
		sleepMillis(10);
		try {
			clipboard.setContents(t,owner);
			}
		catch (IllegalStateException e2){
			sleepMillis(100);
			try {
				clipboard.setContents(t,owner);
				}
			catch (IllegalStateException e3){
				if (showError)
					showErrorMessage(unscrambleString(""));
				}
			}
		}
	}

/**
 * Same three attempts as setClipboardContents, returning null when all fail; a ClassCastException
 * is caught only from the first attempt.
 */
public static Transferable getClipboardContents(Clipboard clipboard, Object requestor, boolean showError, Component errorDialogParent){
	try {
		return clipboard.getContents(requestor);
		}
	// Retry twice, pausing before each attempt.
	catch (IllegalStateException e){
		sleepMillis(10);
		try {
			return clipboard.getContents(requestor);
			}
		catch (IllegalStateException e2){
			sleepMillis(100);
			try {
				return clipboard.getContents(requestor);
				}
			catch (IllegalStateException e3){
				// Give up.
				if (showError)
					showError(errorDialogParent,unscrambleString(""));
				}
			}
		}
	catch (ClassCastException e){
		if (showError)
			showError(errorDialogParent,unscrambleString(""));
		}
	return null;
	}

/**
 * Rewrites in place, turning CRLF and lone CR into LF, and returns the new length; "a\r\nb\rc" has
 * 6 chars and comes out as "a\nb\nc" with 5, and chars past the returned length are stale.
 */
public static int normalizeNewlines(char[] data){
	int op = 0;
	int len = data.length;
	for (int i=0; i<len; i++){
		if (data[i] == '\r'){
			if (i+1 < len && data[i+1] == '\n')
				i++;
			data[op++] = '\n';
			}
		else
			data[op++] = data[i];
		}
	return op;
	}

public static String unescapeJava(String s){
	// Without any backslash the same string instance is returned.
	if (s.indexOf('\\') < 0)
		return s;
	StringBuffer result = new StringBuffer(s.length());
	int len = s.length();
	for (int i=0; i<len; i++){
		if (s.charAt(i) != '\\')
			result.append(s.charAt(i));
		else {
			i++;
			if (i >= len) break;
			char ch = s.charAt(i);
			if (ch == '\\')
				result.append('\\');
			else if (ch == 'b')
				result.append('\b');
			else if (ch == 't')
				result.append('\t');
			else if (ch == 'n')
				result.append('\n');
			else if (ch == 'f')
				result.append('\f');
			else if (ch == 'r')
				result.append('\r');
			else if (ch == '\"')
				result.append('\"');
			else if (ch == '\'')
				result.append('\'');
			else if (ch == 'u'){
				if (i+5 <= len){
					try {
						int unicode = Integer.parseInt(s.substring(i+1,i+5),16);
						result.append((char)unicode);
						}
					catch (NumberFormatException e){
						// Ignore.
						}
					i += 4;
					}
				}
			else if (ch >= '0' && ch <= '8'){
				// Parse 1 to 3 digit octal.
				int n = ch - '0';
				// Up to three octal digits are read: "\47" gives an apostrophe and "\101" gives
				// 'A'.
				if (i+1 < len && s.charAt(i+1) >= '0' && s.charAt(i+1) <= '8'){
					i++;
					n = (n << 3) + (s.charAt(i) - '0');
					}
				// A third digit only follows a first digit of at most 3.
				if (i+1 < len && ch <= '3' && s.charAt(i+1) >= '0' && s.charAt(i+1) <= '8'){
					// A first digit above 3 stops after two digits, so "\400" gives a space
					// followed by a literal '0'.
					i++;
					n = (n << 3) + (s.charAt(i) - '0');
					}
				result.append((char)n);
				}
			else
				result.append(ch);
			}
		}
	return new String(result);
	}

public static String escapeJava(String s){
	StringBuffer result = new StringBuffer(s.length());
	for (int i=0; i<s.length(); i++){
		char ch = s.charAt(i);
		// Printable ASCII, including DEL, and every char above 0x9f pass through except backslash
		// and the two quotes; the controls below space and 0x80 to 0x9f are escaped.
		if (((ch >= ' ' && ch < 0x80) || ch > 0x9f) && ch != '\\' && ch != '\"' && ch != '\'')
			result.append(ch);
		else {
			result.append('\\');
			if (ch == '\\')
				result.append('\\');
			else if (ch == '\b')
				result.append('b');
			else if (ch == '\t')
				result.append('t');
			else if (ch == '\n')
				result.append('n');
			else if (ch == '\f')
				result.append('f');
			else if (ch == '\r')
				result.append('r');
			else if (ch == '\"')
				result.append('\"');
			else if (ch == '\'')
				result.append('\'');
			else {
				result.append('u');
				String hexNumber = Integer.toHexString(ch);
				int leading = 4 - hexNumber.length();
				for (int j=0; j<leading; j++)
					result.append('0');
				result.append(hexNumber);
				}
			}
		}
	return new String(result);
	}

/** Finds the frame that owns the given component, falling back to
 *  the main application frame. */
public static Frame getFrameAncestor(Component comp){
	// Walk to the top window or frame.
	Window window = SwingUtilities.windowForComponent(comp);
	// A component outside any window gets the main frame.
	if (window == null) {
		// Return the app window if there is no window.
		return MainFrame.getInstance();
		}
	Window owner = window;
	// Climbs owners until a Frame is reached; an ownerless non-frame window ends the climb at the
	// main frame instead.
	while (true){
		if (window instanceof Frame)
			owner = window;
		else {
			owner = window.getOwner();
			if (owner == null){
				// Return the app window if there is no owner.
				window = MainFrame.getInstance();
				break;
				}
			}
		window = owner;
		if (owner instanceof Frame) break;
		}
	if (window instanceof Frame)
		return (Frame)window;
	else
		return MainFrame.getInstance();
	}

/** Finds the nearest visible frame or dialog owning the given component,
 *  falling back to the main application frame. */
public static Window getWindowOrDialog(Component comp){
	// Walk to the top window, frame, or visible dialog.
	Window window = null;
	// A Window argument is its own starting point.
	if (comp instanceof Window)
		window = (Window)comp;
	else
		window = SwingUtilities.windowForComponent(comp);
	if (window == null) {
		// Return the app window if window is null.
		return MainFrame.getInstance();
		}
	// Hidden frames and dialogs are passed over, so the first visible one up the owner chain is
	// returned.
	while (true){
		if ((window instanceof Frame || window instanceof Dialog)
		  && window.isVisible()) break;
		Window owner = window.getOwner();
		if (owner == null){
			// we didn't find a frame, so return the main window.
			return MainFrame.getInstance();
			}
		window = owner;
		}
	if (window instanceof Frame || window instanceof Dialog)
		return window;
	else
		return MainFrame.getInstance();
	}

public static void bringToFront(Component comp){
	bringToFrontOf(comp,true);
	}

/* This makes the given component visible inside its containers and,
   if asked, brings the top level window containing it to the front. */
public static void bringToFrontOf(Component comp, boolean alsoShow){
	// Walks up from the component and, at each ancestor, makes the child just passed visible: a
	// split pane moves its divider for a Sized child, a ComponentAction applies itself to it, a
	// tabbed pane selects it, an internal frame comes to the front, and a Window ends the walk.
	Window window = null;
	if (!(comp instanceof Window)){
		Component prev = comp;
		int depth = 0;
		Component parent = comp.getParent();
		while (parent != null){
			// Only children implementing Sized take part in divider moves; other split-pane
			// children are passed over.
			if (parent instanceof JSplitPane && prev instanceof Sized){
				// If the child is below its minimum share of the split pane,
				// move the divider to enlarge it, within its maximum share.
				Dimension scrollMax = ((Sized)prev).getSize3();
				boolean horizontal = (((JSplitPane)parent).getOrientation() == JSplitPane.HORIZONTAL_SPLIT);
				// Choose which size component matches the axis.
				int visibleSize = (horizontal ? prev.getWidth() : prev.getHeight());
				int maxSize = (horizontal ? scrollMax.width : scrollMax.height);
				double max = ((Sized)prev).getWidthWeight();
				// The target is getSize3 along the split axis scaled by getWidthWeight; nothing
				// moves when the child already has that much.
				if (visibleSize < (maxSize*max)){
					maxSize = (int)(maxSize*max);
					max = ((Sized)prev).getHeightWeight();
					boolean leftOrTop = (((JSplitPane)parent).getLeftComponent() == prev);
					Insets insets = ((JSplitPane)parent).getInsets();
					int useHeight = ((JSplitPane)parent).getHeight()
									 - ((JSplitPane)parent).getDividerSize() - insets.top;
					// Vertical example: a top child 50 high, getSize3 height 200 and width weight
					// 0.5 wants 100; with 300 usable pixels and height weight 0.25 the cap is 75,
					// so a divider above 75 moves down to 75.
					if (leftOrTop){
						if (maxSize > useHeight*max)
							maxSize = (int)(useHeight*max);
						if (((JSplitPane)parent).getDividerLocation() < maxSize)
							((JSplitPane)parent).setDividerLocation(maxSize);
						}
					else {
						// Set the divider to leave the needed space
						// for the other component.
						maxSize = useHeight - maxSize;
						// The second child needs the divider above it, so the location is the
						// usable height minus the target, but never less than the usable height
						// times one minus the weight.
						if (maxSize < useHeight*(1-max))
							maxSize = (int)(useHeight*(1-max));
						if (((JSplitPane)parent).getDividerLocation() > maxSize)
							((JSplitPane)parent).setDividerLocation(maxSize);
						}
					}
				}
			else if (parent instanceof ComponentAction){
				((ComponentAction)parent).apply(prev);
				}
			else if (parent instanceof JTabbedPane){
				((JTabbedPane)parent).setSelectedComponent(prev);
				}
			else if (parent instanceof JInternalFrame){
				((JInternalFrame)parent).toFront();
				}
			else if (parent instanceof Window) {
				window = (Window)parent;
				break;
				}
			prev = parent;
			parent = parent.getParent();
			}
		}
	else
		window = (Window)comp;
	// Runs only when the walk reached a window or the argument was one.
	if (window != null && alsoShow){
		// An iconified frame is restored first, since toFront alone would not show it.
		if (window instanceof Frame && ((Frame)window).getState() == Frame.ICONIFIED)
			((Frame)window).setState(Frame.NORMAL);
		if (!window.isVisible()){
			window.setVisible(true);
			}
		window.toFront();
		}
	}

public static String escapeHtml(String s){
	return escapeHtmlText(s,false);
	}

public static String escapeHtmlText(String s, boolean isHtmlText){
	int len = s.length();
	// The capacity is only a starting size; the buffer grows as entities are appended.
	StringBuffer sb = new StringBuffer(len*3/2);
	boolean previousWhitespace = false;
	for (int i=0; i<len; i++){
		char ch = s.charAt(i);
		switch (ch){
			case '&':
				sb.append(unscrambleString(""));
				break;
			case '<':
				sb.append(unscrambleString(""));
				break;
			case '>':
				sb.append(unscrambleString(""));
				break;
			case '\"':
				sb.append(unscrambleString(""));
				break;
			// Only a space that follows a space is replaced, so "a  b" keeps its first space as is
			// and substitutes the second.
			case ' ':
				// Only a space following another space is substituted.
				if (previousWhitespace)
					sb.append(unscrambleString(""));
				else
					sb.append(" ");
				break;
			case '\t':
				sb.append(unscrambleString(""));
				break;
			case '\f':
				sb.append(unscrambleString(""));
				break;
			case '\n':
				// The flag selects between two forms of line break.
				if (isHtmlText)
					sb.append(unscrambleString(""));
				else
					sb.append(unscrambleString(""));
				break;
			case '\r':
				sb.append(unscrambleString(""));
				break;
			default:
				// Other control characters become a prefix, two hex digits from toHexDigit and a
				// suffix; ch >> 8 is always 0 here, so 0x07 gives "0" then "7".
				if (ch < ' ')
					sb.append(unscrambleString("") + toHexDigit(ch >> 8)
						 + toHexDigit(ch & 0xff) + unscrambleString(""));
				else
					sb.append(ch);
			}
		// Tracks only plain spaces; a tab does not count toward a following space.
		previousWhitespace = (ch == ' ');
		}
	return sb.toString();
	}

public static String escapeQuotedString(String s, boolean usingApos){
	StringBuffer sb = new StringBuffer(s.length());
	for (int i=0; i<s.length(); i++){
		char ch = s.charAt(i);
		switch (ch){
			case '\"':
				// Only the quote that delimits the string is escaped: with apostrophes a double
				// quote is copied as is, and without them an apostrophe is.
				if (usingApos)
					sb.append(ch);
				else
					sb.append(unscrambleString(""));
				break;
			case '\'':
				if (usingApos)
					sb.append(unscrambleString(""));
				else
					sb.append(ch);
				break;
			case '\f':
				sb.append(unscrambleString(""));
				break;
			case '\n':
				sb.append(unscrambleString(""));
				break;
			case '\r':
				sb.append(unscrambleString(""));
				break;
			case '\t':
				sb.append(unscrambleString(""));
				break;
			case '\b':
				sb.append(unscrambleString(""));
				break;
			default:
				if (ch < ' '){
					sb.append(unscrambleString("") + toHexDigit(ch >> 8)
						 + toHexDigit(ch & 0xff));
					}
				else
					sb.append(ch);
			}
		}
	return sb.toString();
	}

/** This draws an underline beneath the text within a JLabel, taking
 * into account the icon location and gap. */
public static void paintUnderlinedLabel(Graphics g, JLabel label){
	// Draws the one-pixel line.
	paintUnderlinedLabelStyled(g,label,false);
	}

/**
 * The text rectangle comes from SwingUtilities.layoutCompoundLabel using the label's own
 * alignments, text positions and icon gap inside its insets, so the line sits under the text
 * wherever the icon pushes it.
 */
public static void paintUnderlinedLabelStyled(Graphics g, JLabel label, boolean thick){
	Insets insets = label.getInsets();
	viewBounds.x = insets.left;
	viewBounds.y = insets.top;
	viewBounds.width = label.getWidth() - (insets.left + insets.right);
	viewBounds.height = label.getHeight() - (insets.top + insets.bottom);
	// Reset the rectangles before passing them in.
	iconRect.setBounds(0,0,0,0);
	// layoutCompoundLabel writes into the rectangles passed in, and these static rectangles are
	// shared with the other underline painters.
	textRect.setBounds(0,0,0,0);
	FontMetrics fm = g.getFontMetrics();
	javax.swing.SwingUtilities.layoutCompoundLabel(
			   label,
			   fm,
			   label.getText(),
			   label.getIcon(),
			   label.getVerticalAlignment(),
			   label.getHorizontalAlignment(),
			   label.getVerticalTextPosition(),
			   label.getHorizontalTextPosition(),
			   viewBounds,
			   iconRect,
			   textRect,
			   label.getIconTextGap()
	   );
			// textRect now holds where the text is drawn.
		   g.setColor(label.getForeground());
		   // Ascent plus descent minus one is the bottom pixel row of the text box.
		   int vertPos = fm.getAscent()+fm.getDescent()-1;
		   g.fillRect(textRect.x,textRect.y+vertPos,textRect.width,1+(thick?(fm.getHeight()/15):0));
	}

public static int getButtonTextGap(javax.swing.AbstractButton button){
	if (button.getText() == null)
		return 0;
	// The reflective gap getter was looked up at class load; when it is missing or its call fails,
	// the UI's default gap below is used.
	if (textIconGapMethod != null){
		try {
			Integer result = (Integer)textIconGapMethod.invoke(button,null);
			return result.intValue();
			}
		catch (Throwable e){
			// Ignore, use below result instead.
			}
		}
	// The cast expects the button's UI to be a BasicButtonUI.
	BasicButtonUI ui = (BasicButtonUI)button.getUI();
	if (ui == null)
		return 0;
	else
		return ui.getDefaultTextIconGap(button);
	}

/**
 * Same layout as paintUnderlinedLabelStyled, but the gap comes from getButtonTextGap and the line
 * is always the thick form.
 */
public static void paintUnderlinedButton(Graphics g, javax.swing.AbstractButton button){
	// Draws an underline beneath the button text.
	Insets insets = button.getInsets();
	viewBounds.x = insets.left;
	viewBounds.y = insets.top;
	viewBounds.width = button.getWidth() - (insets.left + insets.right);
	viewBounds.height = button.getHeight() - (insets.top + insets.bottom);
	// Reset the rectangles before passing them in.
	iconRect.setBounds(0,0,0,0);
	textRect.setBounds(0,0,0,0);
	FontMetrics fm = g.getFontMetrics();
	javax.swing.SwingUtilities.layoutCompoundLabel(
			   button,
			   fm,
			   button.getText(),
			   button.getIcon(),
			   button.getVerticalAlignment(),
			   button.getHorizontalAlignment(),
			   button.getVerticalTextPosition(),
			   button.getHorizontalTextPosition(),
			   viewBounds,
			   iconRect,
			   textRect,
			   getButtonTextGap(button)
	   );
		   g.setColor(button.getForeground());
		   int vertPos = fm.getAscent()+fm.getDescent()-1;
		   g.fillRect(textRect.x,textRect.y+vertPos,textRect.width,1+fm.getHeight()/15);
	}

/** Draws an underline beneath the label's text (the list rows of the class-graph editor). */
public static void paintUnderlinedButton(Graphics g, javax.swing.JLabel label){
	// Same drawing as paintUnderlinedLabelStyled with thick set, written with setBounds.
	Insets insets = label.getInsets();
	viewBounds.setBounds(insets.left, insets.top, label.getWidth() - (insets.left + insets.right),
			label.getHeight() - (insets.top + insets.bottom));
	iconRect.setBounds(0,0,0,0);
	textRect.setBounds(0,0,0,0);
	FontMetrics fm = g.getFontMetrics();
	javax.swing.SwingUtilities.layoutCompoundLabel(label, fm, label.getText(), label.getIcon(),
			label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(),
			label.getHorizontalTextPosition(), viewBounds, iconRect, textRect, label.getIconTextGap());
	g.setColor(label.getForeground());
	g.fillRect(textRect.x, textRect.y + fm.getAscent() + fm.getDescent() - 1, textRect.width, 1 + fm.getHeight() / 15);
}

/** Shows a text dialog placed over the given component. */
public static void showTextDialog(Component parent, String title, String message){
	// A JFrame ancestor uses the frame constructor; any other ancestor, including null, goes
	// through the JDialog cast.
	Window ancestor = (parent instanceof Window ? (Window)parent : SwingUtilities.windowForComponent(parent));
	AppDialog dialog;
	if (ancestor instanceof JFrame)
		dialog = new ChildDialog((JFrame)ancestor,title,message);
	else
		dialog = new ChildDialog((JDialog)ancestor,title,message);
	dialog.setLocationRelativeTo(parent);
	dialog.setVisible(true);
	}

/**
 * The list accepts duplicates, and a refreshable added twice is refreshed twice.
 */
public static void addRefreshable(Refreshable refreshable){
	refreshables.add(refreshable);
	}

/**
 * Removes only the first equal entry.
 */
public static void removeRefreshable(Refreshable refreshable){
	refreshables.remove(refreshable);
	}

/** Refreshes every open top level window and every registered refreshable. */
public static void refreshAllWindows(){
	// Frame.getFrames includes hidden frames, so these are refreshed too, along with the windows
	// each frame owns.
	Frame[] frames = Frame.getFrames();
	for (int i=0; i<frames.length; i++){
		refreshComponentTree(frames[i]);
		frames[i].validate();
		try {
			Window[] windows = frames[i].getOwnedWindows();
			for (int j=0; j<windows.length; j++){
				refreshComponentTree(windows[j]);
				windows[j].validate();
				}
			}
		catch (ArrayStoreException e) {
			// Skip the owned windows if they can't be listed.
			}
		}
	// Registered refreshables run after every window tree.
	for (int i=0; i<refreshables.size(); i++)
		((Refreshable)refreshables.get(i)).refresh();
	}

/** Recursive refresh of every item. */
private static void refreshComponentTree(Component c){
	// Each component refreshes before its UI is updated and before its children, so parents go
	// first.
	Component[] components = null;
	if (c instanceof Refreshable)
		((Refreshable)c).refresh();
	if (c instanceof JComponent)
		((JComponent)c).updateUI();
	// A JMenu's items live in its popup rather than among its child components, so
	// getMenuComponents is used to reach them.
	if (c instanceof JMenu)
		components = ((JMenu)c).getMenuComponents();
	else if (c instanceof Container)
		components = ((Container)c).getComponents();
	if (components != null){
		for (int i=0; i<components.length; i++){
			refreshComponentTree(components[i]);
			}
		}
	// Trees also get their row height reset.
	if (c instanceof JTree){
		((JComponent)c).updateUI();
		((JTree)c).setRowHeight(0);
		}
	else if (c instanceof JComponent){
		// Every JComponent is updated twice, once before and once after its children; a JTree also
		// gets row height 0, which lets its renderer size each row.
		try {
			((JComponent)c).updateUI();
			}
		catch (Throwable e){
			}
		}
	}

public static Point getLocationInWindow(Component comp){
	Point location = new Point(0,0);
	Component parent = comp;
	while (parent != null){
		Point p = parent.getLocation();
		location.x += p.x;
		location.y += p.y;
		// The window's own location is added as well, so the result is offset by the window's
		// position.
		if (parent instanceof Window)
			break;
		else
			parent = parent.getParent();
		}
	return location;
	}

/** Picks a color contrasting with both given colors, preferring
 *  red, green or blue in the given order of flags. */
public static Color pickContrastColor(Color foreground, Color surround, int badHueMap, int badSatMap){
	// Convert to hue, saturation, brightness space.
	float[] hsbf = Color.RGBtoHSB(foreground.getRed(),foreground.getGreen(),foreground.getBlue(),null);
	// The flags are 1 for red, 2 for green and 4 for blue; badHueMap is tried first, then
	// badSatMap, then 7 minus both, so 1 and 2 also try blue.
	float[] hsbs = Color.RGBtoHSB(surround.getRed(),surround.getGreen(),surround.getBlue(),null);
	for (int i=0; i<3; i++){
		int tryBadHue = (i==0 ? badHueMap : badSatMap);
		if (i==2)
			tryBadHue = 7 - badHueMap - badSatMap;
		// Handle red separately.
		if (tryBadHue == 1){
			// Red is returned when both colors lie outside hue 0.11 to 0.77 wrapping through red,
			// or are pale (saturation at most 0.3) or dark (brightness at most 0.5).
			if ((hsbf[0] >= .11 && hsbf[0] <= .77 || hsbf[1] <= .3 || hsbf[2] <= .5)
			   && (hsbs[0] >= .11 && hsbs[0] <= .77 || hsbs[1] <= .3 || hsbs[2] <= .5))
				return Color.red;
			}
		// Handle green separately.
		else if (tryBadHue == 2){
			if ((hsbf[0] <= .17 || hsbf[0] >= .5 || hsbf[1] <= .3 || hsbf[2] <= .5)
			   && (hsbs[0] <= .17 || hsbs[0] >= .5 || hsbs[1] <= .3 || hsbs[2] <= .5))
				return Color.green;
			}
		// Handle blue separately.
		else if (tryBadHue == 4){
			if ((hsbf[0] <= .50 || hsbf[0] >= .77 || hsbf[1] <= .3 || hsbf[2] <= .5)
			   && (hsbs[0] <= .50 || hsbs[0] >= .77 || hsbs[1] <= .3 || hsbs[2] <= .5))
				return Color.blue;
			}
		}
	// Blend each component.
	hsbf[0] = blendComponent(hsbf[0],hsbs[0],true);
	hsbf[1] = blendComponent(hsbf[1],hsbs[1],false);
	hsbf[2] = blendComponent(hsbf[2],hsbs[2],false);
	return Color.getHSBColor(hsbf[0],hsbf[1],hsbf[2]);
	}

/** Blends two color component values. */
private static float blendComponent(float v1, float v2, boolean isCircular){
	// Orders the values so that v2 is never below v1.
	if (v1 > v2){
		float temp = v1;
		v1 = v2;
		v2 = temp;
		}
	if (isCircular){
		float delta = v2 - v1;
		// Hues at least half a turn apart give their midpoint; closer ones give 0.5 minus their
		// gap, so 0.1 and 0.3 give 0.3.
		if (delta >= .5f)
			return (v1+v2)/2;
		else {
			return (.5f - delta) % 1;
			}
		}
	else {
		float d1 = v1;
		float d2 = v2 - v1;
		float d3 = 1 - v2;
		// For saturation and brightness, 0.6 and 0.8 give a distance of 0.6 below, a gap of 0.2
		// and 0.2 above, so 0 is chosen; midpoints are used only when neither end leads by that
		// much.
		if (d1 >= d3 && d1 >= 2*d2)
			return 0;
		else if (d3 >= d1 && d3 >= 2*d2)
			return 1;
		else
			return (v1+v2)/2;
		}
	}

/**
 * Captures exactly what printStackTrace would print, through a PrintWriter over a StringWriter.
 */
public static String stackTraceToString(Throwable exception){
	StringWriter sw = new StringWriter();
	PrintWriter pw = new PrintWriter(sw);
	exception.printStackTrace(pw);
	return sw.toString();
	}

/**
 * Reflects the lookup of the setter in the static block; the getter is looked up after it.
 */
public static boolean isWindowFlagSupported(){
	return setWindowFlagMethod != null;
	}

/**
 * A no-op without the reflective setter, and failures inside the call are ignored.
 */
public static void setWindowFlag(Window window, boolean newValue){
	if (setWindowFlagMethod == null)
		return;
	try {
		setWindowFlagMethod.invoke(window,new Boolean(newValue));
		}
	catch (Exception e){
		}
	}

/**
 * False when the getter is missing or its call fails.
 */
public static boolean getWindowFlag(Window window){
	if (getWindowFlagMethod == null)
		return false;
	try {
		Boolean result = (Boolean)getWindowFlagMethod.invoke(window,null);
		return result.booleanValue();
		}
	catch (Exception e){
		}
	return false;
	}

/**
 * Both icons are 10 pixels, and the tooltip is set empty.
 */
public static ButtonBase createIconButton(Component owner){
	IconButton result = new IconButton(
		  ShapeIcon.getIcon(ShapeIcon.PANEL_GRID,10,0),
		  ShapeIcon.getIcon(ShapeIcon.PANEL_FILLED,10,0),
		  owner);
	result.setToolTipText("");
	result.setActionCommand(unscrambleString(""));
	return result;
	}

/** This can be called on a removed menu element. It removes the
 *  listener from every button in the element tree and empties
 *  every container in it. */
public static void removeMenuListeners(MenuElement element, ActionListener al){
	// Does nothing unless the system property test in the static block enabled it.
	if (!menuCleanupEnabled)
		return;
	if (element == null)
		return;
	MenuElement[] subElements = element.getSubElements();
	// Sub-elements are handled before this element's container is emptied, which would otherwise
	// leave them unvisited.
	for (int i=0; i<subElements.length; i++){
		removeMenuListeners(subElements[i],al);
		}
	Component comp = element.getComponent();
	if (comp instanceof AbstractButton)
		((AbstractButton)comp).removeActionListener(al);
	if (comp instanceof Container)
		((Container)comp).removeAll();
	}

/** Tells whether listing the given directory fails on this platform. */
static boolean isUnsafeDirectory(File file){
	// Probes only when the static block set listFilesUnsafe; a listFiles call that throws marks
	// the directory unsafe.
	if (listFilesUnsafe && file.isDirectory()){
		try {
			file.listFiles();
			return false;
			}
		catch (Throwable e){
			return true;
			}
		}
	else
		return false;
	}

/** This method checks for unsafe cases as well as whether the
 *  target is a real directory. */
/** True where extra warnings are wanted; nothing turns them on. */
public static boolean isVerbose(){
  return false;
}

/**
 * A directory counts only when it is not flagged by isUnsafeDirectory.
 */
public static boolean isRealDirectory(File file){
	boolean result = file.isDirectory();
	if (result && isUnsafeDirectory(file))
		result = false;
	return result;
	}

static Class loadClassOrFail(String name){
	Class result = null;
	try {
		result = Class.forName(name);
		}
	catch (ClassNotFoundException e){
		// Converted to an Error; the static block catches Throwable, so a missing class leaves the
		// matching method field null.
		throw new NoClassDefFoundError(e.getMessage());
		}
	return result;
	}

private static String unscrambleString(String s){
	char[] chars = s.toCharArray();
	int len = chars.length;
	for (int i=0; i<len; i++){
		int key;
		// Each char is XORed with a key that repeats every five positions; XOR undoes itself, so
		// applying the method twice restores the input.
		switch (i % 5){
			case 0:
				key = 22;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 24;
				break;
			}
		chars[i] = (char)(chars[i] ^ key);
		}
	return new String(chars);
	}

static {
	// Look up the methods that find the active window.
	Class managerClass;
	// Runs before the field initializers declared after it, which matters for fields such as
	// getInstanceMethod.
	try {
		managerClass = Class.forName(unscrambleString(""));
		getInstanceMethod = managerClass.getMethod(unscrambleString(""),null);
		getWindowMethod = managerClass.getMethod(unscrambleString(""),null);
		}
	catch (Throwable t){
		// Clearing getInstanceMethod on any failure means the active-window lookup runs only when
		// both methods were found.
		getInstanceMethod = null;
		}
	}

/**
 * One shared zero-size Dimension serves as the minimum size of every panel from
 * createMinSizePanel.
 */
private static Dimension emptySize = new Dimension(0,0);

/**
 * Public, so callers may also replace the instance that getParser hands out.
 */
public static parse.lex.TextCompiler parser = null;

public static BinaryCompiler secondaryParser = null;

/** Name of the active charset, or null for the default one. */
private static String charsetName = null;

/** Set when bytes are mapped to chars one to one. */
private static boolean identityCharset = false;

public static byte[] byteScratch = new byte[1];

/**
 * Single-char buffer reused by charToByte on each call.
 */
public static char[] charScratch = new char[1];

/** The menu shortcut key mask of the default toolkit. */
public static int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

private static boolean guiEnabled = true;

/**
 * Set once by the static block; getSystemClipboard returns it.
 */
private static Clipboard systemClipboard = null;

/**
 * Value stored for every key in markVisited's map.
 */
private static Object visitedMarker = new Object();

/**
 * Reflective focus check used by isWindowFocused; null when the lookup failed.
 */
private static Method windowFocusMethod = null;

/**
 * viewBounds, iconRect and textRect are overwritten by every underline painter call.
 */
private static Rectangle viewBounds = new Rectangle();

private static Rectangle iconRect = new Rectangle();

private static Rectangle textRect = new Rectangle();

/**
 * Reflective gap getter used by getButtonTextGap; null when the lookup failed.
 */
private static Method textIconGapMethod = null;

/** refreshables are objects that get refreshed when the whole window
 * hierarchy is refreshed. */
private static ArrayList refreshables = new ArrayList();

/**
 * These bit values are the color flags pickContrastColor tests: 1 red, 2 green, 4 blue.
 */
public static final int FLAG_ONE = 0x01;

public static final int FLAG_TWO = 0x02;

public static final int FLAG_FOUR = 0x04;

/** All three flags combined. */
private static final int      ALL_FLAGS = 0x07;

private static Method setWindowFlagMethod = null;

private static Method getWindowFlagMethod = null;

/**
 * Set from a system property in the static block; gates removeMenuListeners.
 */
private static boolean menuCleanupEnabled = false;

/**
 * Set in the static block from the version and a property; gates the probe in isUnsafeDirectory.
 */
static boolean listFilesUnsafe = false;

/**
 * toolkitClass, windowClass and abstractButtonClass cache classes loaded in the static block, and
 * windowClass is shared by several lookups.
 */
static Class toolkitClass = null;

static Class windowClass = null;

static Class abstractButtonClass = null;

/**
 * Sixteen chars hold the four four-char groups of encodeFourInts.
 */
private static char[] scratchChars = new char[16];

/**
 * Public and mutable; askThreeWay compares dialog results against it.
 */
public static int cancelResult = -1;

/**
 * getInstanceMethod and getWindowMethod have no initializers, so the values set by the earlier
 * static block survive; adding "= null" would erase them after that block runs.
 */
private static Method getInstanceMethod;

private static Method getWindowMethod;

/**
 * Values returned by the three-choice dialog that the confirm methods compare against.
 */
public static final int YES_OPTION = 0;

public static final int NO_OPTION = 1;

public static final int CANCEL_OPTION = 2;

/**
 * Filled only by rebuildCharTable, which setCharset runs; byteToChar and decodeMapped read it.
 */
private static char[] byteToCharTable = new char[256];

/**
 * probeCharset returns one of these, or 0 when every pair round trips.
 */
public static int RESULT_UNSUPPORTED = 1;

public static int RESULT_MISMATCH = 2;

public static int RESULT_ERROR = 3;

/**
 * Set after the first table build; until then setCharset skips its no-change checks.
 */
private static boolean charsetInitialized = false;

/**
 * Last name passed to setCharset, kept even when probing rejected it.
 */
private static String previousCharset = null;

static

{
	try {
		// The class is loaded once and cached; if its getter is missing or fails, systemClipboard
		// stays null.
		Method method = (toolkitClass == null ? (toolkitClass = loadClassOrFail(unscrambleString(""))) : toolkitClass)
			.getMethod(unscrambleString(""),(Class[])null);
		try {
			systemClipboard = (Clipboard)method.invoke(Toolkit.getDefaultToolkit(),(Object[])null);
			}
		catch (Exception e){
			}
		}
	catch (Throwable e){
		}
	// Each lookup has its own try, so one missing method leaves only its own field null.
	try {
		windowFocusMethod = (windowClass == null ? (windowClass = loadClassOrFail(unscrambleString(""))) : windowClass)
			.getMethod(unscrambleString(""),(Class[])null);
		}
	catch (Throwable e){
		}
	try {
		textIconGapMethod = (abstractButtonClass == null ? (abstractButtonClass = loadClassOrFail(unscrambleString(""))) : abstractButtonClass)
			.getMethod(unscrambleString(""),(Class[])null);
		}
	catch (Throwable e){
		}
	try {
		setWindowFlagMethod = (windowClass == null ? (windowClass = loadClassOrFail(unscrambleString(""))) : windowClass)
			.getMethod(unscrambleString(""),boolean.class);
		// Runs only after the setter was found, so a failed setter lookup leaves both window-flag
		// fields null.
		getWindowFlagMethod = (windowClass == null ? (windowClass = loadClassOrFail(unscrambleString(""))) : windowClass)
			.getMethod(unscrambleString(""),(Class[])null);
		}
	catch (Throwable e){
		}
	// Read once at class load; later changes to the property have no effect.
	menuCleanupEnabled = System.getProperties().getProperty(unscrambleString(""), "").startsWith(unscrambleString(""));
	// Matching this version test together with the property check is the only way listFilesUnsafe
	// becomes true.
	String jvmVersion = System.getProperties().getProperty(unscrambleString(""), "");
	if (jvmVersion.startsWith(unscrambleString(""))
	   && (jvmVersion.endsWith(unscrambleString("")) || jvmVersion.endsWith(unscrambleString(""))
	   || jvmVersion.endsWith(unscrambleString(""))))
		listFilesUnsafe = System.getProperties().getProperty(unscrambleString(""), "").equals(unscrambleString(""));

}

}
