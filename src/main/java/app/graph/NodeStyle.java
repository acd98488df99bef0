/*
 * Names a node fill colour. GraphNode reads these by index to set backgrounds.
 */
package app.graph;

import java.awt.Color;

class NodeStyle {
    public String name;
    public Color color;

    public NodeStyle(String string, Color color) {
        this.name = string;
        this.color = color;
    }
}
