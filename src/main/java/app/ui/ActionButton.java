/*
 * Builds menus from mixed arrays and finds items by the value they carry. The static populate
 * accepts a JMenu or JPopupMenu. Null elements and JSeparators become separators, and existing
 * items are added with the listener attached. Strings are parsed at each tilde into
 * ActionMenuItems with optional accelerators. Afterwards, any item without a mnemonic gets an
 * unused one. The value lookups scan only RecentItem entries and compare values with equals. While
 * hidden, the menu reports zero preferred size so layouts leave no gap.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * A JMenu that takes no space while invisible and can build its items
 * from strings, menu items and separators.
 */
public class ActionButton extends JMenu {
  private static final int ZERO = 0x00;
  private static final int ONE = 0x01;

  /**
   * Single shared zero size returned while hidden; RecentItem reuses it through emptySize.
   */
  private static final Dimension EMPTY_SIZE = new Dimension(ZERO, ZERO);

  /**
   * Selecting is ignored while disabled, but deselecting always passes through.
   */
  public void setSelected(boolean selected) {
    if (selected && !isEnabled())
      return;
    super.setSelected(selected);
  }

  public Dimension getPreferredSize() {
    if (!isVisible())
      return EMPTY_SIZE;
    return super.getPreferredSize();
  }

  /**
   * Removes only the first RecentItem whose value equals the argument and returns it, or null if
   * none matches.
   */
  public RecentItem removeItem(Object value) {
    int count = getItemCount();
    for (int index = ZERO; index < count; index++) {
      JMenuItem item = getItem(index);
      if (item instanceof RecentItem
          && RecentItem.readValue((RecentItem) item).equals(value)) {
        remove(index);
        return (RecentItem) item;
      }
    }
    return null;
  }

  public boolean containsItem(Object value) {
    int count = getItemCount();
    for (int index = ZERO; index < count; index++) {
      JMenuItem item = getItem(index);
      if (item instanceof RecentItem
          && RecentItem.readValue((RecentItem) item).equals(value))
        return true;
    }
    return false;
  }

  /**
   * Renames only the first matching RecentItem; nothing happens when none matches.
   */
  public void setItemText(Object value, String text) {
    int count = getItemCount();
    for (int index = ZERO; index < count; index++) {
      JMenuItem item = getItem(index);
      if (item instanceof RecentItem
          && RecentItem.readValue((RecentItem) item).equals(value)) {
        item.setText(text);
        break;
      }
    }
  }

  public ActionButton(String name) {
    this(name, (char) ZERO, (String) null);
  }

  public ActionButton(String name,Object[] itemNames) {
    this(name, (char) ZERO, (String) null);
  }

  public ActionButton(String name,Object[] itemNames,ActionListener listener) {
    this(name, (char) ZERO, (String) null);
    addItems(itemNames,listener);
  }

  public ActionButton(String name,Object itemName,ActionListener listener) {
    this(name, (char) ZERO, (String) null);
    addItem(itemName,listener);
  }

  public ActionButton(String name, char m,Object[] itemNames,ActionListener listener) {
    this(name, m, (String) null);
    populate(this,itemNames,listener);
  }

  public ActionButton(String name, char m,Object itemName,ActionListener listener) {
    this(name, m, (String) null);
    populate(this,new Object[]{itemName},listener);
  }

  public ActionButton(String name, char m, String t,Object[] itemNames,ActionListener listener) {
    this(name, m, t);
    populate(this,itemNames,listener);
  }

  public ActionButton(String name, char m, String t,Object itemName,ActionListener listener) {
    this(name, m, t);
    populate(this,new Object[]{itemName},listener);
  }
  
  public void addItem(Object itemName,ActionListener listener) {
    populate(this,new Object[]{itemName},listener);
  }

  public void addItems(Object[] itemNames,ActionListener listener) {
    populate(this,itemNames,listener);
  }

  /**
   * A JMenuItem gets the listener unless it is itself a submenu, since a JMenu fires no item
   * action. One String may yield several items and separators.
   */
  public static void populate(JComponent menu, Object[] itemNames,
      ActionListener listener) {
    // Set only when an item added in this call lacks a mnemonic; if it stays false the fill-in
    // pass below is skipped.
    boolean needMenuMnemonics = false;
    for (int index = ZERO; index < itemNames.length; index++) {
      if (itemNames[index] == null) {
        // Separator line
        menu.add(new JSeparator());
      } else if (itemNames[index] instanceof JSeparator) {
        menu.add((JSeparator) (itemNames[index]));
      } else if (itemNames[index] instanceof JMenuItem) {
        JMenuItem item = (JMenuItem) (itemNames[index]);
        if (listener != null && !(item instanceof JMenu)) {
          item.addActionListener(listener);
        }
        menu.add(item);
        needMenuMnemonics |= (item.getMnemonic() == '\0');
      } else if (itemNames[index] instanceof String) {
        // Normal menu item
        String based = (String) (itemNames[index]);
        int ptr = 0;
        int limit = based.length();
        while (ptr < limit) {
          // A label runs up to the next tilde; with no tilde left, the rest of the string is the
          // label.
          int ptr2 = based.indexOf('~', ptr);
          if (ptr2 == -1)
            ptr2 = limit;
          String menuText = based.substring(ptr, ptr2);
          // An empty label means the scan sits on a tilde. It adds a separator and moves three
          // characters on, skipping the trailing step below.
          if (menuText.equals("")) {
            // A separator
            ptr += 3;
            menu.add(new JSeparator());
            continue;
          } else {
            // A real label
            ptr = ptr2 + 1;
            char shortcut = ZERO;
            // Zero or more modifiers,
            // then an optional final char shortcut
            int modifiers = ZERO;
            // Modifier marks are checked only in the order ^, %, !, each followed by another char.
            // Trace of "Open~^O~~Save~~": the label Open ends at index 4 and ptr moves to 5. The
            // '^' adds the menu shortcut mask, and index 6 gives shortcut O. ptr then goes to 8
            // here and to 9 at the trailing step, which is where Save starts. Save is followed by
            // a tilde, so it gets no accelerator and ptr ends at 15, the length.
            if (ptr < limit && based.charAt(ptr) != '~') {
              shortcut = based.charAt(ptr);
              {
                if (shortcut == '^') {
                  // Menu shortcut key
                  modifiers |= DialogUtils.menuShortcutMask;
                  ptr++;
                  shortcut = based.charAt(ptr);
                }
                if (shortcut == '%') {
                  // Alt
                  modifiers |= InputEvent.ALT_MASK;
                  ptr++;
                  shortcut = based.charAt(ptr);
                }
                if (shortcut == '!') {
                  // Shift
                  modifiers |= InputEvent.SHIFT_MASK;
                  ptr++;
                  shortcut = based.charAt(ptr);
                }
              }
              ptr += 2;
            }
            ActionMenuItem item = new ActionMenuItem(menuText);
            if (shortcut != ZERO) {
              // Digits map to function keys: 1 to 9 give F1 to F9, and 0 gives F11.
              if (shortcut >= '1' && shortcut <= '9') {
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + (shortcut - '1'),
                                                 modifiers));
              } else if (shortcut == '0') {
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, modifiers));
              } else {
                // The char widens to int, so this picks the key-code overload; for upper-case
                // letters the VK codes equal the character codes.
                item.setAccelerator(KeyStroke.getKeyStroke(shortcut, modifiers));
              }
            }
            item.addActionListener(listener);
            menu.add(item);
            needMenuMnemonics |= (item.getMnemonic() == '\0');
          }
          /* Skip trailing (presumably tilde) */
          ptr++;
        }
      }
    }

    // Find existing mnemonics, mark them in array
    boolean[] mnemonicOkay = new boolean[0x100];
    // A true flag in mnemonicOkay means the code is already taken; only codes below 0x100 are
    // tracked. Separators come back as null and are skipped.
    int limit = countItems(menu);
    for (int i = ZERO; i < limit; i++) {
      Component comp = itemAt(menu,i);
      if (comp == null || !(comp instanceof JMenuItem))
        continue;
      JMenuItem item = (JMenuItem) comp;
      int m = item.getMnemonic();
      if (m >= 0x100 || m == 0)
        continue;
      // A clash is reported on standard error with a stack dump, but the mnemonic is kept.
      if (mnemonicOkay[m] == true) {
        System.err.println(decode("") + menu
                + decode("")
                + decode("") + item.getText()
                + decode(""));
        Thread.dumpStack();
      }
      markMnemonic(mnemonicOkay, m);
    }
    if (needMenuMnemonics == false)
      return;
    // Now find at least one mnemonic for each entry
    for (int index = ZERO; index < limit; index++) {
      Component comp = itemAt(menu,index);
      if (comp == null || !(comp instanceof JMenuItem))
        continue;
      JMenuItem item = (JMenuItem) comp;
      if (item.getMnemonic() != ZERO)
        continue;
      String based = ((JMenuItem) comp).getText();
      int length = based.length();
      if (length == 0)
        continue;
      int state = 0;
      // Two passes over the label: state 0 accepts only unused ASCII letters, and state 1 also
      // accepts any unused char from '!' to 0x7f. A hit sets state to 3, which the increment turns
      // into 4; failing both passes leaves state at 2. For example, "File" with F already taken
      // gets i.
      while (state < 2) {
        for (int ptr = 0; ptr < length; ptr++) {
          char c = based.charAt(ptr);
          if (c < 0x100 && !mnemonicOkay[c] && 
               ((c >= 'a' && c <= 'z') 
                  || (c >= 'A' && c <= 'Z') 
                  || state == 1 && c > ' ' && c <= 0x7f)) {
            item.setMnemonic(c);
            markMnemonic(mnemonicOkay,c);
            state = 3;
            break;
          }
        }
        state++;
      }
      // The item is left without a mnemonic.
      if (state == 2) {
        /* Couldn't find one */
        System.err.println(decode("")
            + based
            + decode(""));
        Thread.dumpStack();
      }
    }
  }

  /**
   * Anything but a JMenu or JPopupMenu is reported and gives 0, so populate's mnemonic passes do
   * nothing.
   */
  private static int countItems(JComponent c) {
    if (c instanceof JMenu) {
        return ((JMenu) c).getItemCount();
    } else if (c instanceof JPopupMenu) {
        return c.getComponentCount();
    } else {
      System.err.println(decode(""));
      Thread.dumpStack();
    }
    return ZERO;
  }

  /**
   * JMenu.getItem returns null for components that are not JMenuItems, such as separators, and the
   * callers skip those.
   */
  private static Component itemAt(JComponent c,int idx) {
    if (c instanceof JMenu) {
        return ((JMenu) c).getItem(idx);
    } else {
        return c.getComponent(idx);
    }
  }

  /**
   * Letters are marked in both cases, so a and A count as the same mnemonic.
   */
  private static void markMnemonic(boolean[] flags, int m) {
    flags[m] = true;
    if ((int) 'a' <= m && m <= (int) 'z') {
      flags[m + ((int) 'A') - ((int) 'a')] = true;
    } else if ((int) 'A' <= m && m <= (int) 'Z') {
      flags[m + ((int) 'a') - ((int) 'A')] = true;
    }
  }

  public ActionButton(String name, char m,String t) {
    this(name,m,t,false);
  }

  /**
   * m of '\0' means no mnemonic and a null t means no tooltip; soft is passed to JMenu's tear-off
   * flag.
   */
  public ActionButton(String name, char m, String t, boolean soft) {
    super(name, soft);
    if (m != '\0')
      setMnemonic(m);
    if (t != null)
      setToolTipText(t);
  } 
  
  /**
   * Exact text match on the first item; null entries such as separators are skipped, and null is
   * returned when nothing matches.
   */
  public JMenuItem findItem(String t) {
    // Return the first item whose text is t
    for (int i = ZERO; i < getItemCount(); i++) {
      if (getItem(i) != null && getItem(i).getText().equals(t)) {
        return getItem(i);
      }
    }
    return null;
  }

  static Dimension emptySize() {
    return EMPTY_SIZE;
  }

  /** Undoes the XOR masking of a stored string. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      // The key cycles by position with period five; XOR is its own inverse, so applying this
      // twice returns the input.
      switch (i % 5) {
        case 0:
          key = 18;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 65;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
