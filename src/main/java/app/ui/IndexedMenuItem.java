/*
 * An ActionMenuItem that also carries a public integer index.
 */
package app.ui;

class IndexedMenuItem extends ActionMenuItem {
  public int index;

  public IndexedMenuItem(String name,int index) {
    super(name);
    this.index = index;
  }
}
