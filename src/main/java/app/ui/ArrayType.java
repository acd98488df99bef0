/*
 * Describes one value type for the registry. Parsing goes to ArrayTypeCodec, and the
 * ArrayTypeSyntax singleton serves as both the character decoder and the descriptor. The
 * constructor fills the display fields that TypeRegistry reads back by index, while reading,
 * binary support and the reader stay at the BaseType defaults.
 */
package app.ui;

import java.awt.Color;

import app.lang.ArrayTypeCodec;
import app.lang.ArrayTypeSyntax;
import app.lang.CharDecoder;
import core.CharStream;

class ArrayType extends BaseType {
    @Override
    protected String parseValue(Settings options, byte[] data, int offset, String label) {
        return ArrayTypeCodec.parse(options, data, offset, label);
    }

    @Override
    public CharDecoder getOps() {
        return ArrayTypeSyntax.getInstance();
    }

    @Override
    public CharStream getDescriptor() {
        return ArrayTypeSyntax.getInstance();
    }

    public ArrayType() {
        // Passing null selects the package-private BaseType constructor, which ignores its
        // argument.
        super(null);
        label = decode("");
        binary = true;
        primitive = true;
        description = decode("");
        key = decode("");
        mnemonic = '+';
        defaultChar = 'C';
        color = Color.red;
    }

    /**
     * XORs each char with one of five keys chosen by its index modulo 5, so index 7 uses the
     * case-2 key. Applying the same XOR again restores the input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
