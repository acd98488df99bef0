/*
 * Tree node for a JDI reference type's static fields that reuses everything from StaticFieldsNode
 * and changes only the label, which is the parent label with the xorString6 result appended.
 */
package app.core;

class StaticFieldsDetailNode extends StaticFieldsNode {
    private final Types builder2;

    public StaticFieldsDetailNode(Types builder, com.sun.jdi.ReferenceType type) {
        super(builder, type);
        this.builder2 = builder;
    }

    /**
     * The label for the tree node.
     */
    public String label() {
        // Because it builds on super.label(), any change to the StaticFieldsNode label also shows
        // up here.
        return new StringBuffer()
            .append(super.label())
            .append(xorString6("")).toString();
    }

    /**
     * Applies a repeating five-position XOR: the char at index i is XORed with the constant chosen
     * by i % 5. The output has the same length as the input.
     */
    private static String xorString6(String str) {
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 49);
                    break;
                case 1:
                    c = (char)(c ^ 62);
                    break;
                case 2:
                    c = (char)(c ^ 125);
                    break;
                case 3:
                    c = (char)(c ^ 21);
                    break;
                default:
                    c = (char)(c ^ 60);
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
