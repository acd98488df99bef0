package flgl.gui_util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** a panel with a grid bag layout whose constraints are given as bit flags */
public class GBLPanel extends JPanel {
  /** flag bits: 1 ends the row; 2 and 4 fill horizontally and vertically;
      8 and 0x20 give horizontal weight, 0x10 and 0x40 vertical weight;
      0x80, 0x100, 0x200 and 0x400 put a gap at the left, right, top and bottom;
      0x1000, 0x2000, 0x4000 and 0x8000 anchor to the north, south, east and west */
  private static final int GAP = 4;

  /** the constraints of the next component */
  public GridBagConstraints constraints = new GridBagConstraints();

  public GBLPanel() {
    super(new GridBagLayout());
  }

  /** sets the constraints of the next component from flags */
  public void setFlags(int flags) {
    GridBagConstraints c = constraints;
    c.gridwidth = ((flags & 1) != 0) ? GridBagConstraints.REMAINDER : 1;
    c.gridx = GridBagConstraints.RELATIVE;
    switch (flags & 6) {
    case 2: c.fill = GridBagConstraints.HORIZONTAL; break;
    case 4: c.fill = GridBagConstraints.VERTICAL; break;
    case 6: c.fill = GridBagConstraints.BOTH; break;
    default: c.fill = GridBagConstraints.NONE;
    }
    c.weightx = ((flags & 8) != 0 ? 1.0 : 0.0) + ((flags & 0x20) != 0 ? 100.0 : 0.0);
    c.weighty = ((flags & 0x10) != 0 ? 1.0 : 0.0) + ((flags & 0x40) != 0 ? 100.0 : 0.0);
    c.insets = new Insets((flags & 0x200) != 0 ? GAP : 0, (flags & 0x80) != 0 ? GAP : 0,
        (flags & 0x400) != 0 ? GAP : 0, (flags & 0x100) != 0 ? GAP : 0);
    boolean north = (flags & 0x1000) != 0, south = (flags & 0x2000) != 0;
    if ((flags & 0x8000) != 0)
      c.anchor = north ? GridBagConstraints.NORTHWEST : south ? GridBagConstraints.SOUTHWEST : GridBagConstraints.WEST;
    else if ((flags & 0x4000) != 0)
      c.anchor = north ? GridBagConstraints.NORTHEAST : south ? GridBagConstraints.SOUTHEAST : GridBagConstraints.EAST;
    else
      c.anchor = north ? GridBagConstraints.NORTH : south ? GridBagConstraints.SOUTH : GridBagConstraints.CENTER;
  }

  /** puts an empty border of the given width around the panel */
  public void setSpacing(int gap) {
    setBorder(javax.swing.BorderFactory.createEmptyBorder(gap, gap, gap, gap));
  }

  /** adds a component with the current constraints */
  public Component addConstrained(Component comp) {
    ((GridBagLayout) getLayout()).setConstraints(comp, constraints);
    super.add(comp, -1);
    constraints.gridx = GridBagConstraints.RELATIVE;
    return comp;
  }

  public Component add(Component comp, int flags) {
    setFlags(flags);
    return addConstrained(comp);
  }

  public Component add(Component comp, int flags, double weightx) {
    setFlags(flags);
    constraints.weightx = weightx;
    return addConstrained(comp);
  }

  public Component add(Component comp, int flags, int gridwidth) {
    setFlags(flags);
    constraints.gridwidth = gridwidth;
    return addConstrained(comp);
  }

  public Component add(Component comp, int flags, int gridwidth, int gridx) {
    setFlags(flags);
    constraints.gridwidth = gridwidth;
    constraints.gridx = gridx;
    return addConstrained(comp);
  }

  public JLabel addLabel(String text, int flags) {
    JLabel label = new JLabel(text);
    add(label, flags);
    return label;
  }

  public JLabel addLabel(String text, int flags, int gridwidth) {
    JLabel label = new JLabel(text);
    add(label, flags, gridwidth);
    return label;
  }

  public JButton addButton(String text, int flags, ActionListener listener) {
    JButton button = new JButton(text);
    button.addActionListener(listener);
    add(button, flags);
    return button;
  }

  public JCheckBox addCheckBox(String text, int flags, boolean selected) {
    JCheckBox box = new JCheckBox(text, selected);
    add(box, flags);
    return box;
  }

  /** adds empty space */
  public void addSpacer(int flags) {
    add(new JPanel(false), flags);
  }

  /** adds a box of buttons, one for each '|'-separated label, in the given number of columns */
  public ButtonBox addButtonBox(String labels, int columns, ActionListener listener, int flags) {
    ButtonBox box = new ButtonBox(columns);
    StringTokenizer st = new StringTokenizer(labels, "|");
    if (!st.hasMoreTokens())
      box.addButton(labels, listener);
    while (st.hasMoreTokens())
      box.addButton(st.nextToken(), listener);
    add(box, flags);
    return box;
  }

  /** adds a row with an accept button and, if cancel is not null, a cancel button */
  public ButtonBox addButtonPanel(String accept, String cancel, int flags, ActionListener listener) {
    ButtonBox box = new ButtonBox(0);
    box.addButton(accept, listener);
    if (cancel != null)
      box.addButton(cancel, listener);
    add(box, flags);
    return box;
  }

  /** ends the layout */
  public void finish() {
    revalidate();
  }

  /** a panel of buttons found by their labels */
  public static class ButtonBox extends JPanel {
    ButtonBox(int columns) {
      super(columns == 0 ? new FlowLayout() : new GridLayout(0, columns, GAP, GAP), false);
    }

    void addButton(String text, ActionListener listener) {
      JButton button = new JButton(text);
      button.addActionListener(listener);
      add(button);
    }

    public AbstractButton getButton(String text) {
      for (int i = 0; i < getComponentCount(); i++) {
        AbstractButton b = (AbstractButton) getComponent(i);
        if (b.getActionCommand().equals(text))
          return b;
      }
      return null;
    }

    public void setButtonsEnabled(boolean enabled) {
      for (int i = 0; i < getComponentCount(); i++)
        getComponent(i).setEnabled(enabled);
    }
  }
}
