/*
 * Handles toolbar commands for a GraphEditor. Three commands open the editor's project through
 * MainFrame.openWith, and only the third of these passes the export action. One command reveals a
 * file. Anything else falls through to the editor's own actionPerformed.
 */
package app.graph;

import app.ui.Project;
import app.ui.MainFrame;

import flgl.graph.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ToolbarListener implements ActionListener {

		private final GraphEditor owner;

		ToolbarListener(GraphEditor owner2) {
			this.owner = owner2;

		}

		public void actionPerformed (ActionEvent evt)
		{
			String sCommand = evt.getActionCommand();
			if (sCommand.equals(decode("")))
				MainFrame.getInstance().openWith(decode(""), new Project[] { owner.fileSetOf()}, null);
			else if (sCommand.equals(decode("")))
				MainFrame.getInstance().openWith(decode(""), new Project[] { owner.fileSetOf()}, null);
			else if (sCommand.equals(decode("")))
				MainFrame.getInstance().openWith(decode(""), new Project[] { owner.fileSetOf()}, owner.exportAction);
			else if (sCommand.equals(decode(""))) {
				// file of the selected node, else the document's file
				File file = null;
				Node node = owner.layout.getSelectedNode();
				// A selection that is not a GraphNode has no attributes, so the code goes straight
				// to the project's file.
				if (node!=null && (node instanceof GraphNode)) {
					file =((GraphNode)node).attributes.first;
					if (file==null)
						file =((GraphNode)node).attributes.second;
				}
				if (file==null)
					file = (owner.fileSetOf()).getFile();
				// If no file is found at any level, nothing is revealed.
				if (file!=null)
					MainFrame.revealFile(file);
			}
			else
				owner.actionPerformed(evt);
		}
		
		/**
		 * Same XOR scheme as the other listeners, with this class's own five-entry key, cycled by
		 * index modulo 5.
		 */
		private static String decode(String input) {
			int[] numbers = new int[] { 84, 73, 21, 94, 57 };
			char[] temp = input.toCharArray();
			int alength = numbers.length;
			for (int i = 0; i < temp.length; i++)
				temp[i] = (char)(temp[i] ^ numbers[i % alength]);
			return new String(temp);
		}
		
	}
