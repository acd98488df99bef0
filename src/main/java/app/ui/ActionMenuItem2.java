package app.ui;

import javax.swing.JMenuItem;

/**
 * A JMenuItem subclass that is labelled with and holds a browser window.
 */
class ActionMenuItem2 extends JMenuItem {
  public FileBrowserWindow source;

  public ActionMenuItem2(FileBrowserWindow source) {
    super(source.getBaseName());
    this.source = source;
  }
}
