/*
 * Forwards each action event's command string, unchanged, to the MainFrame singleton's
 * handleCommand.
 */
package app.graph;

import app.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessTag implements ActionListener {

		public void actionPerformed(ActionEvent evt)
		{
				MainFrame.getInstance().handleCommand(evt.getActionCommand());
		}
}
