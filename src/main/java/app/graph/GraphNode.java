/*
 * Graph node that shows one class entry and keeps it in step with GML data. The GML constructor
 * fills a ClassEntry with file entries, timestamp, a label with slashes turned to dots, index
 * flags and a tab-joined member list, then calls applyAttributes. applyAttributes derives
 * background colour, label text, font and texture from the index bits, label and kind.
 * setGMLvalues writes the same fields back, turning dots into slashes again. Drawing and sizing
 * read GraphEditor's level bits to pick bold text and stroke width.
 */
package app.graph;

import app.ui.FileEntry;
import app.ui.DialogUtils;
import external.viewer.MutableShapeNode;
import flgl.graph.GMLobject;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class GraphNode extends MutableShapeNode {
    public ClassEntry attributes;
    private final GraphEditor graph;

    /**
     * This constructor leaves attributes null, so a ClassEntry must be assigned before
     * setGMLvalues or applyAttributes, since both read its fields.
     */
    public GraphNode(GraphEditor graph) {
        super(1);
        this.graph = graph;
    }

    public GraphNode(GraphEditor graph, GMLobject data) {
        super(data);
        this.graph = graph;
        setShape(1);
        // The entry is filled field by field, and any value absent from the data keeps whatever
        // ClassEntry starts with.
        attributes = new ClassEntry();
        String firstPath = (String) data.getValue(decode(""), 2);
        if (firstPath != null) {
            // Encoded paths are resolved against the editor's current file.
            File parentEntry = GraphEditor.getCurrentFile(graph);
            attributes.first = FileEntry.fromEncoded(firstPath, parentEntry, null);
        }
        String secondPath = (String) data.getValue(decode(""), 2);
        if (secondPath != null) {
            File parentEntry = GraphEditor.getCurrentFile(graph);
            attributes.second = FileEntry.fromEncoded(secondPath, parentEntry, null);
        }
        Long timestamp = (Long) data.getValue(decode(""), 6);
        if (timestamp != null)
            attributes.timestamp = timestamp;
        // Stored labels use slashes and are shown with dots, so a/b/C becomes a.b.C. A missing
        // label falls back to a fixed default.
        String labelText = (String) data.getValue(decode(""), 2);
        if (labelText != null)
            attributes.label = labelText.replace('/', '.');
        else
            attributes.label = decode("");
        Integer index = (Integer) data.getValue(decode(""), 0);
        if (index != null)
            attributes.index = index;
        // Members come as one tab-joined string. Each non-empty piece is parsed back into a
        // ClassMember, so empty pieces are dropped. If the value is absent, children stays unset.
        String entries = (String) data.getValue(decode(""), 2);
        if (entries != null) {
            attributes.children = new ArrayList();
            String[] strings = DialogUtils.splitTabsUnescaped(entries, 0, entries.length());
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].length() > 0)
                    attributes.children.add(new ClassMember(strings[i]));
            }
        }
        attributes.node = this;
        applyAttributes(attributes);
    }

    public void setGMLvalues(GMLobject dataObj) {
        // The base shape values are written first, and the class fields follow.
        super.setGMLvalues(dataObj, true);
        if (attributes.first != null)
            dataObj.setValue(decode(""), 2, attributes.first.getEncodedPath());
        // A timestamp is saved only when a second file entry exists, so without one the timestamp
        // is not stored.
        if (attributes.second != null) {
            dataObj.setValue(decode(""), 2, attributes.second.getEncodedPath());
            dataObj.setValue(decode(""), 6, new Long(attributes.timestamp));
        }
        // Dots go back to slashes, reversing the load step.
        dataObj.setValue(decode(""), 2, attributes.label.replace('.', '/'));
        dataObj.setValue(decode(""), 0, new Integer(attributes.index));
        // A null or empty member list writes nothing, so reloading the data leaves children unset.
        if (attributes.children != null && attributes.children.size() != 0) {
            String[] strings = new String[attributes.children.size()];
            int idx = 0;
            for (Iterator iterator = attributes.children.iterator(); iterator.hasNext(); idx++)
                strings[idx] = ((ClassMember) iterator.next()).toValueString();
            dataObj.setValue(decode(""), 2, DialogUtils.joinEscapedTabs(strings));
        }
    }

    public void applyAttributes(ClassEntry entry) {
        String label = entry.label;
        // Bit 0x1000 picks style 2 or 3 depending on whether the name is supported. Otherwise bit
        // 0x200 picks style 1, and everything else gets style 0. For example, index 0x1200 takes
        // the 0x1000 branch.
        if ((entry.index & 0x1000) != 0) {
            if (GraphEditor.isSupportedName(label))
                setBackground(GraphEditor.getNodeStyles()[2].color);
            else
                setBackground(GraphEditor.getNodeStyles()[3].color);
        } else if ((entry.index & 0x200) != 0)
            setBackground(GraphEditor.getNodeStyles()[1].color);
        else
            setBackground(GraphEditor.getNodeStyles()[0].color);
        String displayName;
        int dotIndex;
        if (!label.startsWith(""))
            dotIndex = label.lastIndexOf('.');
        else
            dotIndex = -1;
        String prefix = (entry.index & 0x2000) != 0 ? "" : "";
        // Bold holds only when bit 0x400 is set and bit 0x200 is clear. The mask 0x600 covers both
        // bits and 1024 equals 0x400, so index 0x400 is bold and 0x600 is not.
        boolean bold = (entry.index & 0x600) == 1024;
        displayName = "";
        // A suffix is built only if bold holds or any of bits 0x2000, 0x4000 or 0x8000 is set.
        // Tags are added in the order bold, 0x4000, 0x8000, 0x2000. needsSeparator puts a
        // separator before each tag after the first.
        if ((entry.index & 0xe000) != 0 || bold) {
            displayName = new StringBuffer().append(displayName).append(decode("")).toString();
            boolean needsSeparator = false;
            if (bold) {
                displayName = new StringBuffer().append(displayName).append(decode("")).toString();
                needsSeparator = true;
            }
            if ((entry.index & 0x4000) != 0) {
                if (needsSeparator)
                    displayName = new StringBuffer().append(displayName).append(decode("")).toString();
                displayName = new StringBuffer().append(displayName).append(decode("")).toString();
                needsSeparator = true;
            }
            if ((entry.index & 0x8000) != 0) {
                if (needsSeparator)
                    displayName = new StringBuffer().append(displayName).append(decode("")).toString();
                displayName = new StringBuffer().append(displayName).append(decode("")).toString();
                needsSeparator = true;
            }
            if ((entry.index & 0x2000) != 0) {
                if (needsSeparator)
                    displayName = new StringBuffer().append(displayName).append(decode("")).toString();
                displayName = new StringBuffer().append(displayName).append(decode("")).toString();
            }
            displayName = new StringBuffer().append(displayName).append("").toString();
        }
        // With a dot in the label, the simple name goes on the first line and the package part on
        // the second, followed by the suffix. For example, a.b.C shows C, then a.b.
        if (dotIndex >= 0)
            setLabel(new StringBuffer().append(prefix).append(label.substring(dotIndex + 1)).append("\n")
                    .append(label.substring(0, dotIndex))
                    .append(displayName)
                    .toString());
        else
            setLabel(new StringBuffer().append(prefix).append(label).append(displayName).toString());
        setLabelPosition(1);
        // Only bold labels get the default font properties. Other labels keep their current font
        // settings.
        if (bold)
            setLabelFontProperties(GraphEditor.getDefaultStyles());
        // Kind 1 uses the hatch texture, kind 2 the dot texture, and any other kind clears the
        // texture.
        if (entry.kind == 1)
            setTexture(GraphEditor.getHatchTexture());
        else if (entry.kind == 2)
            setTexture(GraphEditor.getDotTexture());
        else
            setTexture(null);
    }

    /**
     * The font is resized to 12 points. Level bit 0x10 turns it bold, because style 1 is
     * Font.BOLD.
     */
    public Font getFont() {
        Font font = super.getFont().deriveFont(12.0F);
        if ((GraphEditor.getLevel(graph) & 0x10) == 0)
            return font;
        else if (font == null)
            return null;
        return font.deriveFont(1);
    }

    /**
     * The stroke is one unit wide, or two when level bit 0x40 is set. It is scaled by
     * matrix.scalex, rounded, and never thinner than the unit, and the original stroke is restored
     * after drawing. For example, scale 0.3 at width 2 rounds to 1 and is raised back to 2.
     */
    public void draw(Component component, Graphics2D g, Matrix44 matrix, int mode) {
        Stroke original = g.getStroke();
        float strokeWidth = 1.0F;
        if ((GraphEditor.getLevel(graph) & 0x40) != 0)
            strokeWidth = 2.0F;
        float length = Math.round(matrix.scalex * strokeWidth);
        if (length < strokeWidth)
            length = strokeWidth;
        g.setStroke(new BasicStroke(length));
        super.draw(component, g, matrix, mode);
        g.setStroke(original);
    }

    public void scaleBounds(Matrix44 matrix, Graphics2D g) {
        super.scaleBounds(matrix, g);
        // Width is adjusted only when a Graphics2D is supplied.
        if (g == null) return;
        Font font = getFont();
        // The multiply and divide use integer arithmetic, so font size 12 gives 16.
        double textHeight = font.getSize() * 4 / 3;
        // With textHeight 16, width 50 becomes 80 and width 90 becomes 96. Width 96 becomes 128,
        // because an exact multiple still gains a full step of 32.
        double nodeWidth = getWidth();
        // Widen to at least five text heights, otherwise round up to a multiple of two text heights
        if (nodeWidth < 5.0 * textHeight)
            nodeWidth = 5.0 * textHeight;
        else if (textHeight > 0.0)
            nodeWidth += textHeight * 2.0 - nodeWidth % (textHeight * 2.0);
        setWidth(nodeWidth);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String string) {
        char[] arr = string.toCharArray();
        int len = arr.length;
        int bit = 0;
        // XOR undoes itself, so decoding a string twice returns the input.
        while (bit < len) {
            arr[bit] = (char) (arr[bit] ^ ((bit % 5) == 0 ? '-' : (bit % 5) == 1 ? '0' : (bit % 5) == 2 ? '-' : (bit % 5) == 3 ? '#' : '\t'));
            bit++;
        }
        return new String(arr);
    }
}
