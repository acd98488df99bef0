/*
 * Value type whose parsing, reading and reader come from CharTypeCodec, with binary support
 * reported as true. CharTypeSyntax serves as both its character decoder and its descriptor.
 * TypeRegistry places it at index 0, so its key maps to 0 in the name index.
 */
package app.ui;

import java.awt.Color;

import app.lang.CharDecoder;
import app.lang.CharTypeCodec;
import app.lang.CharTypeSyntax;
import app.lang.ValueReader;
import core.CharStream;

class CharType extends BaseType {
    @Override
    protected String parseValue(Settings options, byte[] data, int offset, String label) {
        return CharTypeCodec.parse(options, data, offset, label);
    }

    @Override
    protected String readValue(Settings options, byte[] data, int offset, String label) {
        return CharTypeCodec.read(options, data, offset, label);
    }

    @Override
    protected boolean supportsBinary() {
        return true;
    }

    @Override
    protected ValueReader getReader() {
        return CharTypeCodec.reader();
    }

    @Override
    public CharDecoder getOps() {
        return CharTypeSyntax.getInstance();
    }

    @Override
    public CharStream getDescriptor() {
        return CharTypeSyntax.getInstance();
    }

    public CharType() {
        // null selects the package-private BaseType constructor.
        super(null);
        label = decode("");
        description = decode("");
        key = decode("");
        // Slot 0 is scanned first by TypeRegistry.typeOfChar, so 'A' resolves to this type.
        mnemonic = 'A';
        defaultChar = 'A';
        color = Color.cyan;
    }

    /**
     * XORs each char with a key picked by index modulo 5; running it twice returns the original
     * chars.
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
                    key = 104;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
