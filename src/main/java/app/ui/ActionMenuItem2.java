package app.ui;

import javax.swing.JMenuItem;

/**
 * A JMenuItem subclass that is labelled with and holds a browser window.
 */
class ActionMenuItem2 extends JMenuItem {
  public Project source;

  public ActionMenuItem2(Project source) {
    super(source.getBaseName());
    this.source = source;
  }
}
