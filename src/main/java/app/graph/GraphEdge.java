package app.graph;

import app.ui.DialogUtils;
import flgl.graph.Edge;
import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

class GraphEdge extends Edge {
    private ArrayList weights;
    private boolean dashed;
    private int styleIndex;
    private final GraphEditor graph;

    public GraphEdge(GraphEditor graph, Node from, Node to, int index, ArrayList arrayList) {
        super(from, to);
        this.graph = graph;
        styleIndex = index;
        weights = arrayList;
        applyStyle();
    }

    public GraphEdge(GraphEditor graph, Node from, Node to, GMLobject data) {
        super(from, to, data);
        this.graph = graph;
        styleIndex = -1;
        Integer integer = (Integer) data.getValue(decode(""), 0);
        if (integer != null)
            styleIndex = integer;
        applyStyle();
        String weightStr = (String) data.getValue(decode(""), 2);
        if (weightStr == null) return;
        weights = new ArrayList();
        String[] entries = DialogUtils.splitTabsUnescaped(weightStr, 0, weightStr.length());
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].length() > 0)
                weights.add(new ClassMember(entries[i]));
        }
    }

    public void setGMLvalues(GMLobject data) {
        super.setGMLvalues(data, true);
        data.setValue(decode(""), 0, new Integer(styleIndex));
        if (weights != null && weights.size() != 0) {
            int count = weights.size();
            String[] strings = new String[weights.size()];
            for (int i = 0; i < count; i++)
                strings[i] = ((ClassMember) weights.get(i)).toValueString();
            data.setValue(decode(""), 2, DialogUtils.joinEscapedTabs(strings));
        }
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public boolean isDashed() {
        return dashed;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void applyStyle() {
        if (styleIndex < 0 || styleIndex >= GraphEditor.getEdgeStyles().length) return;
        EdgeStyle style = GraphEditor.getEdgeStyles()[styleIndex];
        setTailTerminator(style.hasArrow ? 1 : 2);
        setHeadTerminator(3);
        setLineStyle(style.lineDashed ? 1 : 0);
        setColor(style.color);
    }

    public void draw(Graphics2D g, Matrix44 matrix, boolean selected, int mode, boolean outline) {
        Stroke original = g.getStroke();
        float strokeWidth = 1.0F;
        if ((GraphEditor.getLevel(graph) & 0x20) != 0)
            strokeWidth = 2.0F;
        float length = Math.round(matrix.scalex * strokeWidth);
        if (length < strokeWidth)
            length = strokeWidth;
        g.setStroke(new BasicStroke(length));
        super.draw(g, matrix, selected, mode, outline);
        g.setStroke(original);
    }

    static ArrayList setWeights(GraphEdge edge, ArrayList arrayList) {
        return edge.weights = arrayList;
    }

    static ArrayList getWeights(GraphEdge edge) {
        return edge.weights;
    }

    static int getStyleIndexOf(GraphEdge edge) {
        return edge.styleIndex;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String string) {
        char[] arr = string.toCharArray();
        int len = arr.length;
        int bit = 0;
        while (bit < len) {
            arr[bit] = (char) (arr[bit] ^ ((bit % 5) == 0 ? '\u0004' : (bit % 5) == 1 ? '\f' : (bit % 5) == 2 ? 'g' : (bit % 5) == 3 ? '[' : '+'));
            bit++;
        }
        return new String(arr);
    }
}
