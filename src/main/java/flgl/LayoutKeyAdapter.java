/*
 * Sends each key press either to label editing on the selected item, when that item allows it, or
 * to deleting the selection.
 */
package flgl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LayoutKeyAdapter extends KeyAdapter
{
  private final Layout layout;

  LayoutKeyAdapter(Layout layout)
  {
    this.layout = layout;
  }

  public void keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    char keyChar = e.getKeyChar();
    boolean change = false;

    if((layout.selectedItem != null) &&
       layout.selectedItem.areAllowed(16)) {
      String text = layout.selectedItem.getLabel();
      // The cursor is reset to the label's end on every key, so backspace or delete trims the last
      // character and a printable key appends one.
      layout.labelCursor = text.length();
      String newLabel = new String();
      if(((keyCode == 8) || (keyCode == 127)) && (layout.labelCursor > 0)) {
        --layout.labelCursor;
        newLabel = text.substring(0, layout.labelCursor);
        change = true;
      }
      else if((keyChar != 65535) && (keyChar >= 32)) {
        newLabel = text + keyChar;
        ++layout.labelCursor;
        change = true;
      }
      if(change) {
        layout.selectedItem.setLabel(newLabel);
        layout.refreshViews(false);
      }
      // Returning here keeps backspace and delete from also deleting the item whose label is being
      // edited.
      return;
    }
    if((keyCode == 8) || (keyCode == 127)) {
      layout.deleteSelected(true);
    }
  }
}
