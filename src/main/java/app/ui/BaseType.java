/*
 * Base for the value types held in TypeRegistry's table. Public fields carry the display data that
 * the registry returns per index, and the overridable methods supply parsing, reading and
 * character decoding. The defaults here parse and read to a decoded constant, report no binary
 * support, no reader and no descriptor, and share one lazily created DefaultCharDecoder.
 */
package app.ui;

import java.awt.Color;

import app.lang.CharDecoder;
import app.lang.DefaultCharDecoder;
import app.lang.ValueReader;
import core.CharStream;

class BaseType {
    public String label;
    /**
     * Returned by TypeRegistry.isCollection for this type's index.
     */
    public boolean binary;
    /**
     * Returned by TypeRegistry.isNullable for this type's index.
     */
    public boolean primitive;
    public String description;
    /**
     * Compared against typed characters by TypeRegistry.typeOfChar.
     */
    public char mnemonic = 0;
    public char defaultChar = ' ';
    public Color color = Color.white;
    public String hint = "";
    /**
     * The text after the last dot that TypeRegistry.typeOfName maps back to this type's index.
     */
    public String key = "";

    /**
     * Being private, it is reached from subclasses only through the NoOpListener constructor
     * below.
     */
    private BaseType() {
    }

    protected String parseValue(Settings options, byte[] data, int offset, String label) {
        return decode("");
    }

    protected String readValue(Settings options, byte[] data, int offset, String label) {
        return decode("");
    }

    protected boolean supportsBinary() {
        return false;
    }

    protected ValueReader getReader() {
        return null;
    }

    public CharDecoder getOps() {
        // Creates the decoder on first use and stores it in TypeRegistry, so every type keeping
        // this default returns the same instance.
        if (TypeRegistry.getSink() == null) {
            TypeRegistry.setSink(new DefaultCharDecoder());
        }
        return TypeRegistry.getSink();
    }

    public CharStream getDescriptor() {
        return null;
    }

    public String describe(Settings options) {
        return description;
    }

    /**
     * The argument is ignored; subclasses pass null.
     */
    BaseType(NoOpListener noOpListener) {
        this();
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
