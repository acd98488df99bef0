package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Button for use on the toolbar.  Has no border, the icon and text
 * are determined by the flags in the toolbar.  Pass in both Text and
 * Icon to the constructor.  Has a tooltip
 *
 * @see ToolBar
 */
public class ToolbarButton extends JButton
    implements Countable, OpenListener2
{

  /**
   * Style for the button
   */
  private int style;

  /**
   * Indictaes whether the button is highlighted (for ToggleButton
   * imitation)
   */
  private boolean highlighted;
  /**
   * Color used to paint the highlight
   */
  private Color highlightColor;

  public ToolbarButton(String label, String tip, Icon icon)
  {
    this(label, tip, icon, 0);
  }
  
  public ToolbarButton(String label, String tip, Icon icon, int style)
  {
    super(label);
    this.style = style;
    setActionCommand(label);
    if (tip != null)
      setToolTipText(tip);
    if (icon != null) {
      setIcon(icon);
    }
    setHorizontalTextPosition(CENTER);
    setVerticalTextPosition(BOTTOM);
    setMargin(ToolBar.getZeroMargin());
    setBorder(ToolBar.getButtonBorder());
  }
  
  public void setBorder(Border b)
  {
    super.setBorder(ToolBar.getButtonBorder());
  }
  
  /**
   * Return the style passed at construction
   */
  public int count()
  {
    return style;
  }

  public Font getFont()
  {
    Font f = super.getFont();
    if (f == null)
      return null;
    
    ToolBar.applyBaseFont(f);
    return ToolBar.getSmallFont();
  }

  public String getText()
  {
    Container c = getParent();
    ToolBar t;
    if (c instanceof ToolBar)
      t = (ToolBar) c;
    else
      t = null;
    
    // Flag 2 shows text; without it the text is hidden when an icon is present
    if (t != null && (ToolBar.flagsOf(t) & 2) == 0 && super.getIcon() != null)
      return null;
    return super.getText();
  }
  public Icon getIcon()
  {
    Container c = getParent();
    ToolBar t;
    if (c instanceof ToolBar)
      t = (ToolBar) c;
    else
      t = null;
    
    // Flag 1 shows icons
    if (t != null && (ToolBar.flagsOf(t) & 1) == 0)
      return null;
    return super.getIcon();
  }
  
  /**
   * Set whether the button is drawn highlighted, imitating a pushed
   * toggle button
   */
  public void setState(boolean b)
  {
    if (highlighted == b)
      return;
    
    highlighted = b;
    repaint();
  }

  public void updateUI()
  {
    super.updateUI();
    highlightColor = null;
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    if (!highlighted) 
      return;
    
    Insets i = getInsets();    
    if (highlightColor == null)
      if ((getBackground().getRGB() & 0x808080) != 0)
        g.setColor(Color.black);
      else 
        g.setColor(Color.white);
    g.setColor(highlightColor);
    g.fillRect(2, 2, i.left - 2, getHeight() - 4);
    g.fillRect(getWidth() - i.right, 2, i.right - 2, getHeight() - 4);
    g.fillRect(2, 2, getWidth() - 4, i.top - 2);
    g.fillRect(2, getHeight() - i.bottom, getWidth() - 4, i.bottom - 2);
  }

}
