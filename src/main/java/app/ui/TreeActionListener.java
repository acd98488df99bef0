/*
 * Applies tree context-menu commands to the TreePath array pending on the panel's tree menu. The
 * command is matched in order against decoded constants to choose between open, remove and two
 * selection actions.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class TreeActionListener implements ActionListener {

   private final MainFrame panel;

  
   TreeActionListener(MainFrame panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent ev) {
      final String cmd = ev.getActionCommand();

      if (cmd.equals(decode(""))) {
         // Each branch casts pendingSource to TreePath[], so the tree menu must hold that type
         // when one of these commands fires.
         panel.openTreePaths((TreePath[]) panel.getTreeMenu().pendingSource);
      }
      else if (cmd.equals(decode(""))) {
         panel.removeSelectedNodes((TreePath[]) panel.getTreeMenu().pendingSource, false);
      }
      else if (cmd.equals(decode(""))) {
         // The two selection branches pass true and false respectively to applyFileSelection, and
         // removal passes false.
         panel.applyFileSelection((TreePath[]) panel.getTreeMenu().pendingSource, true);
      }
      else if (cmd.equals(decode(""))) {
         panel.applyFileSelection((TreePath[]) panel.getTreeMenu().pendingSource, false);
      }
   }

	// XOR-decodes an obfuscated string constant
	private static String decode(String value) {
		// Each char is XORed with a key chosen by its index modulo 5. Index 2, for example, uses
		// 101.
		char[] chars = value.toCharArray();
		for (int i = 0 , n = chars.length ; i < n ; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		String result = new String(chars);
		return result;
	}
	
}
