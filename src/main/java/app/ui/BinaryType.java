/*
 * Value type that delegates parsing, reading and its reader to BinaryTypeCodec and, unlike the
 * BaseType default, reports binary support. The PackageNames singleton is both its character
 * decoder and its descriptor. The registry table holds it at index 3, so TypeRegistry.isIndexed(3)
 * holds.
 */
package app.ui;

import java.awt.Color;

import app.lang.BinaryTypeCodec;
import app.lang.CharDecoder;
import classfile.PackageNames;
import app.lang.ValueReader;
import core.CharStream;

class BinaryType extends BaseType {
    @Override
    protected String parseValue(Settings options, byte[] data, int offset, String label) {
        return BinaryTypeCodec.parse(options, data, offset, label);
    }

    @Override
    protected String readValue(Settings options, byte[] data, int offset, String label) {
        return BinaryTypeCodec.read(options, data, offset, label);
    }

    @Override
    protected boolean supportsBinary() {
        return true;
    }

    @Override
    protected ValueReader getReader() {
        return BinaryTypeCodec.reader();
    }

    @Override
    public CharDecoder getOps() {
        return PackageNames.getInstance();
    }

    @Override
    public CharStream getDescriptor() {
        return PackageNames.getInstance();
    }

    public BinaryType() {
        // null selects the package-private BaseType constructor.
        super(null);
        label = decode("");
        description = decode("");
        key = decode("");
        // TypeRegistry.typeOfChar('J') returns 3, because slots 0 to 2 carry the mnemonics 'A',
        // 'C' and '+'.
        mnemonic = 'J';
        defaultChar = 'J';
        color = Color.green;
        hint = decode("");
    }

    /**
     * Uses the same position-keyed XOR as the other types, with its own five keys; index 5 wraps
     * back to the case-0 key.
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
                    key = 113;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
