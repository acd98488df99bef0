/*
 * Popup menu whose public fields hold the node, its component, file, file path, command string and
 * overwrite flag, read by NodeActionListener when an item fires.
 */
package app.graph;

import app.ui.TreeHandler;

import flgl.graph.Node;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

class NodePopup extends TreeHandler
{
	public Component component;
	public String filePath;
	public String command;
	public Node node;
	public boolean overwrite;
	public File file;

	public NodePopup(Object[] actions, ActionListener al) {
		super(actions, al);
	}
}
