/*
 * A JMenuItem that takes no space while hidden, whose constructors all end in the six-argument
 * one. That constructor sets the mnemonic only if it is not '\0', and the tooltip and action
 * command only if they are non-null. It sets the accelerator only for a key code above 0.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ActionMenuItem extends JMenuItem {
  private static final Dimension EMPTY_SIZE = new Dimension(0, 0);

  public Dimension getPreferredSize() {
    if (!isVisible())
        return ActionMenuItem.EMPTY_SIZE;
    return super.getPreferredSize();
  }

  public ActionMenuItem(String name) {
    this(name, '\0', null, 0, 0, null);
  }

  public ActionMenuItem(String name, String command) {
    this(name, '\0', null, 0, 0, command);
  }

  public ActionMenuItem(String name,char m) {
    this(name, m, null, 0, 0, null);
  }

  public ActionMenuItem(String name,int shortcut) {
    // A shortcut passed without modifiers gets DialogUtils.menuShortcutMask as its modifiers.
    this(name, '\0', null, shortcut, DialogUtils.menuShortcutMask);
  }

  public ActionMenuItem(String name, char m, String t) {
    this(name, m, t, 0, 0, null);
  }

  public ActionMenuItem(String name, char m,int shortcut) {
    this(name, m, null, shortcut, DialogUtils.menuShortcutMask);
  }

  public ActionMenuItem(String name, char m,int shortcut, int modifiers) {
    this(name, m, null, shortcut, modifiers);
  }

  public ActionMenuItem(String name, char m,String t,int shortcut, int modifiers) {
    this(name, m, t, shortcut, modifiers, null);
  }

  public ActionMenuItem(String name, char m, String t,int shortcut, int modifiers,
                  String command) {
    super(name);
    if (m != '\0')
      setMnemonic(m);
    if (t != null)
      setToolTipText(t);
    if (shortcut > 0)
      setAccelerator(KeyStroke.getKeyStroke(shortcut, modifiers));
    if (command != null)
      setActionCommand(command);
  }
}
