/*
 * A BaseType that sets only its label. Its read and parse steps ignore every argument and return
 * an empty string.
 */
package app.ui;

class PlainTheme extends BaseType {

    @Override
    protected String readValue (Settings settings, byte data[], int offset, String value) {
        return "";
    }

    @Override
    protected String parseValue (Settings settings, byte data[], int offset, String value) {
        return "";
    }

    
    public PlainTheme () {
        super (null);
        this.label = "";
    }
}
