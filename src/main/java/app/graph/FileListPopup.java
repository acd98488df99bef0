/*
 * Popup menu that keeps per-list state in public fields (items, index, name, description, label
 * and a ClassMember model) for its listener to read. The menu items and their listener go to the
 * TreeHandler constructor.
 */
package app.graph;

import app.ui.TreeHandler;

import java.awt.event.ActionListener;
import java.util.ArrayList;

class FileListPopup extends TreeHandler
{
	public ArrayList items;
	public int index;
	public String name;
	public String description;
	public String label;
	public ClassMember model;

	public FileListPopup( Object[] actions, ActionListener al) {
		super(actions, al);
	}
}
