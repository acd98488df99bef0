/*
 * Dispatches context-menu commands on the objects pending in the panel's context menu, opening,
 * updating or deleting them. The command string is compared against decoded constants in order,
 * and the first match picks a MainFrame call with fixed flags.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectCommandListener implements ActionListener {

    private final MainFrame panel;

    ObjectCommandListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        TreeHandler menu = panel.getContextMenu(ev);
        // With no menu or no pending objects there is nothing to act on, so the event is dropped
        // before the command is read.
        if (menu == null)
            return;

        Object[] items = (Object[]) menu.pendingSource;
        if (items == null)
            return;

        final String cmd = ev.getActionCommand();

        // The three open branches differ only in their two boolean flags: false/false, false/true
        // and true/true.
        if (cmd.equals(decode(""))) {
            panel.openFiles(false, false, items);
        }
        else if (cmd.equals(decode(""))) {
            panel.openFiles(false, true, items);
        }
        else if (cmd.equals(decode(""))) {
            panel.openFiles(true, true, items);
        }
        else if (cmd.equals(decode(""))) {
            // The two update branches pass true and false respectively to updateFiles.
            panel.updateFiles(true, items);
        }
        else if (cmd.equals(decode(""))) {
            panel.updateFiles(false, items);
        }
        else if (cmd.equals(decode(""))) {
            // deleteFiles and deleteFilesNow are separate commands, and which one runs depends
            // only on which string matched.
            panel.deleteFiles(items);
        }
        else if (cmd.equals(decode(""))) {
            panel.deleteFilesNow(items);
        }
    }

	// XOR-decodes an obfuscated string constant
	private static String decode(String value) {
		// The keys cycle by index modulo 5, so chars 0 and 5 both use 102 and chars 1 and 6 both
		// use 108.
		char[] chars = value.toCharArray();
		for (int i = 0 , n = chars.length ; i < n ; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		String result = new String(chars);
		return result;
	}
	
}
