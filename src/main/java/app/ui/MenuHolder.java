package app.ui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Button standing for an internal frame or a JFrame
 */
class MenuHolder
    extends JButton
{
  /**
   * The frame this button stands for
   */
  public Object target;

  /**
   * The owner, used for the context menu, can't be changed
   */
  private final ButtonStrip owner;

  /**
   * Create an instance of MenuHolder
   */
  public MenuHolder(ButtonStrip owner, Object target, String title)
  {
    super(title);

    this.owner = owner;

    setMargin(new Insets(2, 2, 2, 2));
    // Set the icon
    if (target instanceof InternalFrameBase) {
      InternalFrameBase frame = (InternalFrameBase)target;
      Icon icon = frame.getIcon();
      // Use a copy of a loader icon, so it can be resized on its own
      if (icon instanceof IconLoader)
        setIcon(new IconLoader(((IconLoader)icon).getName()));
      else
        setIcon(icon);
    }
    else {
      JFrame frame = (JFrame)target;
      setIcon(new ImageIcon(frame.getIconImage().
                              getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
    }

    this.target = target;

    addActionListener(ButtonStrip.getSharedAction());
    addMouseListener(ButtonStrip.getPopupListener(owner));
    setToolTipText("");
  }

  /**
   * Return the tooltip
   */
  public String getToolTipText(MouseEvent e)
  {
    return (target instanceof InternalFrameBase) ? ((InternalFrameBase)target).getTitle() :
                                                  ((JFrame)target).getTitle();
  }

  /**
   * Paint the underline
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (target instanceof InternalFrameBase && ((InternalFrameBase)target).isSelectedInternal())
      DialogUtils.paintUnderlinedButton(g, this);
  }

  public void updateUI()
  {
    super.updateUI();
    updateIconSize();
  }

  /**
   * Set thje icon so it is resized
   */
  public void setIcon(Icon icn)
  {
    super.setIcon(icn);
    updateIconSize();
  }

  /**
   * Change the font size.  We also make sure the icon size is
   * changed
   */
  public void setFont(Font f)
  {
    super.setFont(f);
    updateIconSize();
  }

  // Update the icon size
  private void updateIconSize()
  {
    Icon icn = getIcon();
    if (icn == null)
      return;
    if (icn instanceof IconLoader) {
      ((IconLoader)icn).setWidth(getFontMetrics(getFont()).getHeight());
      // Force revalidation
      revalidate();
    }
  }
}
