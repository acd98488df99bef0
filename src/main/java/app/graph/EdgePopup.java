package app.graph;

import app.ui.TreeHandler;

import flgl.graph.Edge;

import java.awt.event.ActionListener;

// Popup for an edge; its items report to the given ActionListener
class EdgePopup extends TreeHandler
{
	public Edge edge;

	public EdgePopup(Object[] actions, ActionListener al) {
		super(actions, al);
	}
}
