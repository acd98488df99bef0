/*
 * Popup menu with two action items attached to a RowTable. It listens to its own popup events: a
 * cancelled popup clears the table's stored row selection by storing null, and the other two
 * events do nothing.
 */
package app.browser.panel;

import app.ui.ActionMenuItem;
import app.ui.TreeHandler;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ViewerPopupMenu extends TreeHandler implements PopupMenuListener {
    private final RowTable owner;
    
    public ViewerPopupMenu(RowTable owner) {
        // Both menu items and the owning table go to the TreeHandler base; the table is also kept
        // here for the cancel handler.
        super(new JMenuItem[] {
            new ActionMenuItem(decodeString("")),
            new ActionMenuItem(decodeString(""))
        }, owner);
        this.owner = owner;
        addPopupMenuListener(this);
    }
    
    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
        // Storing null drops the rows saved for this popup, so a cancelled menu leaves no
        // selection behind.
        RowTable.storeSelectedRows(owner, (int[]) null);
    }
    
    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
    }
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
    }
    
    /**
     * Decodes a string using position-dependent XOR cipher.
     */
    private static String decodeString(String encoded) {
        // Each character is XORed with 114 combined with one of five constants chosen by its index
        // mod 5; index 6 gives 6 % 5 = 1 and uses the case 1 constant.
        char[] chars = encoded.toCharArray();
        int key;
        for (int i = 0, length = chars.length; i < length; ++i) {
            key = 114;
            switch (i % 5) {
            case 0:
                key ^= 58;
                break;
            case 1:
                key ^= 45;
                break;
            case 2:
                key ^= 65;
                break;
            case 3:
                key ^= 66;
                break;
            default:
                key ^= 123;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
