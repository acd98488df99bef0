/*
 * A BaseType with mnemonic 'P' whose read and parse steps ignore the settings, buffer, offset and
 * value and always return an empty string.
 */
package app.ui;

class DefaultPaletteTheme extends BaseType {

    @Override
    protected String readValue (Settings settings, byte data[], int offset, String value) {
        return "";
    }

    @Override
    protected String parseValue (Settings settings, byte data[], int offset, String value) {
        return "";
    }


    public DefaultPaletteTheme () {
        super (null);
        this.label = "";
        this.mnemonic = 'P';
        this.key = "";
    }
}
