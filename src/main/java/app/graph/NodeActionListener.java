/*
 * Dispatches node popup commands for a GraphEditor. The target node, file, path, command and
 * component are read from the NodePopup that is the clicked item's parent. Branches can select the
 * node, give its file to the editor's FileSelectionListeners, open a named entry, load or run the
 * file at filePath, or run actionOne after a check. A command that matches no branch opens a tab
 * named by the command itself. Each branch that needs a popup field returns early when that field
 * is null.
 */
package app.graph;

import app.ui.DocumentWindow;
import app.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;

class NodeActionListener implements ActionListener {

	private final GraphEditor owner;

	NodeActionListener(GraphEditor o) {
		
		owner = o;
				
	}
	
		public void actionPerformed(ActionEvent evt)
		{
			NodePopup n = (NodePopup) (((JComponent) evt.getSource()).getParent());
			String sCommand = evt.getActionCommand();
			
			if (sCommand.equals(decode("")))
			{
				// Which selection call runs depends on whether the node is already selected. The
				// repaint and updateSelection(1) follow in both cases.
				if (!owner.layout.isSelected(n.node))
					owner.layout.setSelectedNode(n.node);
				else
					owner.layout.setNodeSelected(n.node, true);
				owner.layout.Repaint(null, null);
				owner.updateSelection(1);

			}
			else if (sCommand.equals(decode("")))
			{
				if (n.file == null)
					return;
				ArrayList list = new ArrayList();
				list.add(n.file);
				// Every registered listener gets the same one-element list, and each entry in
				// listeners must be a FileSelectionListener or the cast throws.
				for (int i = 0; i < owner.listeners.size(); i++)
					((FileSelectionListener) owner.listeners.get(i)).showPopup(list, owner.getContainer());
				// The editor's restoring flag is cleared only after all listeners have shown their
				// popups.
				GraphEditor.setRestoring(owner, false);

			}
			else if (sCommand.equals(decode("")))
			{
				if (n.command == null)
					return;
				owner.openNamed(false, n.command);
			}
			else if (sCommand.equals(decode("")))
			{
				if (n.filePath == null)
					return;
				File f = new File(n.filePath);
				if (!f.exists()) {
					// For a missing file the user sees its absolute path between two decoded
					// pieces of text, and nothing is loaded.
					owner.showMessage(decode("") + f.getAbsolutePath() + decode(""));
					return;
				}
				// loadList takes a list, so the single file is wrapped in one.
				ArrayList list = new ArrayList();
				list.add(f);
				owner.loadList(list);


			}
			else if (sCommand.equals(decode("")))
			{
				if (n.filePath == null)
					return;
				File f = new File(n.filePath);
				if (!f.exists()) {
					// Same existence check as the load branch, so a missing path never reaches
					// runWithOverwrite.
					owner.showMessage(decode("") + f.getAbsolutePath() + decode(""));
					return;
				}
				// Passes the popup's overwrite flag, together with the editor's project and export
				// action.
				DocumentWindow.runWithOverwrite(n.filePath, owner.getContainer(), n.overwrite, owner.fileSetOf(), owner.exportAction);

			}
			else if (sCommand.equals(decode("")))
			{
				if (n.filePath == null)
					return;
				// No existence check here: any non-null path is handed to runCommand, along with
				// the popup's component and actionOne.
				DocumentWindow.runCommand(n.filePath, decode(""), 10, n.component, owner.actionOne);

			}
			else if (sCommand.equals(decode("")))
			{
				owner.applyAfterCheck(n.component, owner.actionOne);

			}
			else
			{
				MainFrame.getInstance().getEngine();
				// Fallback: the command text names the new tab, paired with the popup's command
				// and component.
				owner.addTabFor(sCommand, n.command, n.component);

			}
		}
		
		private static String decode(String input) {
			int[] numbers = new int[] { 118, 50, 64, 14, 75 };
			char[] temp = input.toCharArray();
			int alength = numbers.length;
			for (int i = 0; i < temp.length; i++)
				temp[i] = (char)(temp[i] ^ numbers[i % alength]);
			return new String(temp);
		}
}
