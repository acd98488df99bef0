/*
 * Named colour with dash and arrow flags that GraphEdge.applyStyle turns into line style, colour
 * and tail terminator.
 */
package app.graph;

import java.awt.Color;

class EdgeStyle {
    public String name;
    public Color color;
    public boolean lineDashed;
    public boolean hasArrow;

    /**
     * isColored is stored as lineDashed and hasChildren as hasArrow.
     */
    public EdgeStyle(String name, Color color, boolean isColored, boolean hasChildren) {
        this.name = name;
        this.color = color;
        this.lineDashed = isColored;
        this.hasArrow = hasChildren;
    }
}
