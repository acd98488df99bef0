package app.ui;

import java.awt.Dimension;

import javax.swing.JMenuBar;

/**
 * A MenuBar whose preferred width is its minimum width
 * by modifying its getPreferredSize method
 */
class AppMenuBar extends JMenuBar {
  private AppMenuBar() {
    super();
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width = getMinimumSize().width;
    return d;
  }

  AppMenuBar(HorizontalScrollListener l) {
    this();
  }
}
