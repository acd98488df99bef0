/*
 * Record of an index, name, value and item list tied to one GraphEditor, built only through the
 * AccessTag constructor.
 */
package app.graph;

import java.util.ArrayList;

class ClassReference {
    public int index;
    public String name;
    public String value;
    public ArrayList items;
    private final GraphEditor graph;

    private ClassReference(GraphEditor graph) {
        this.graph = graph;
    }

    ClassReference(GraphEditor graph, AccessTag t) {
        this(graph);
    }
}
