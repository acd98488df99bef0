/*
 * A BaseType drawn in pink, with '?' as both mnemonic and default character. Its read and parse
 * steps ignore every argument and return an empty string.
 */
package app.ui;

import java.awt.Color;

class DefaultPinkTheme extends BaseType {

    @Override
    protected String readValue (Settings settings, byte data[], int offset, String value) {
        return "";
    }

    @Override
    protected String parseValue (Settings settings, byte data[], int offset, String value) {
        return "";
    }


    public DefaultPinkTheme () {
        super (null);
        this.label = "";
        this.mnemonic = '?';
        this.defaultChar = '?';
        this.color = Color.pink;
    }
}
