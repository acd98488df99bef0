/*
 * Value type at registry index 1 that parses through StringTypeCodec and uses the StringTypeSyntax
 * singleton as both character decoder and descriptor. Its describe returns the description only
 * when boolean option 59 of the given settings is set, and otherwise null, so callers of
 * TypeRegistry.describeValue must accept null.
 */
package app.ui;

import java.awt.Color;

import app.lang.CharDecoder;
import app.lang.StringTypeCodec;
import app.lang.StringTypeSyntax;
import core.CharStream;

class StringType extends BaseType {
    @Override
    protected String parseValue(Settings options, byte[] data, int offset, String label) {
        return StringTypeCodec.parse(options, data, offset, label);
    }

    @Override
    public CharDecoder getOps() {
        return StringTypeSyntax.getInstance();
    }

    @Override
    public CharStream getDescriptor() {
        return StringTypeSyntax.getInstance();
    }

    @Override
    public String describe(Settings options) {
        // options is dereferenced here, so a null Settings throws NullPointerException.
        if (options.getOptionBool(59)) {
            return description;
        }
        return null;
    }

    public StringType() {
        super(null);
        label = "";
        binary = true;
        primitive = true;
        description = decode("");
        key = "";
        // typeOfChar('C') finds this type at index 1; the lowercase 'c' is what altKeyOf returns.
        mnemonic = 'C';
        defaultChar = 'c';
        color = Color.orange;
    }

    /**
     * XORs each char with one of five keys chosen by index modulo 5.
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
                    key = 53;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
