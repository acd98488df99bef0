/*
 * GMLGraphFactory implementation that builds this editor's own graph types. Each new node becomes
 * a GraphNode and each new edge a GraphEdge, both bound to the owning editor. GML attribute
 * objects are applied through each element's own setGMLvalues.
 */
package app.graph;

import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLobject;
import flgl.graph.Node;

class GraphFactoryImpl implements GMLGraphFactory {

	private final GraphEditor editor;

	GraphFactoryImpl(GraphEditor editor) {
		
		this.editor = editor;
		
	}
		public Edge newEdge(Node startNode, Node endNode, GMLobject object) {
			return new GraphEdge(editor, startNode, endNode, object);
		}

		public Node newNode(GMLobject object) {
			return new GraphNode(editor, object);
		}

		public void setEdgeGML(GMLobject object, Edge edge) {
			edge.setGMLvalues(object);
		}

		public void setNodeGML(GMLobject object, Node node) {
			node.setGMLvalues(object);
		}


}
