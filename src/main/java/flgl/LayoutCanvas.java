/*
 * A Swing panel with a fixed preferred size that hands its painting to the layout set on it, and
 * paints as a plain panel until one is set.
 */
package flgl;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/** the component a layout is drawn on */
public class LayoutCanvas extends JPanel
{
  private Layout layout;

  public LayoutCanvas(int width, int height)
  {
    setPreferredSize(new Dimension(width, height));
    setFocusable(true);
  }

  public void setLayout(Layout layout)
  {
    this.layout = layout;
    // Fetches the layout's data for this canvas before the repaint that draws it.
    layout.viewData(this);
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    if(layout == null) {
      super.paintComponent(g);
    }
    else {
      layout.paintView(this, g);
    }
  }
}
