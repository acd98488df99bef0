/*
 * Defines a BaseType for binary primitive values, drawn in light blue with 'O' as mnemonic and 'o'
 * as default character. Reading goes to PrimitiveValueFormatter, and PrimitiveValueOps supplies
 * both the ops and the descriptor.
 */
package app.ui;

import java.awt.Color;

import app.format.PrimitiveValueFormatter;
import app.format.PrimitiveValueOps;
import app.format.ValueOps;
import core.CharStream;

class BlueTheme extends BaseType {

    /**
     * The settings, buffer, offset and value are passed on unchanged, so formatting rules live
     * entirely in PrimitiveValueFormatter.
     */
    @Override
    protected String readValue (Settings settings, byte data[], int offset, String value) {
        return PrimitiveValueFormatter.format (settings, data, offset, value);
    }

    @Override
    public ValueOps getOps () {
        return PrimitiveValueOps.getInstance ();
    }

    /**
     * Returns the same PrimitiveValueOps.getInstance() result as getOps, which therefore also has
     * to be a CharStream.
     */
    @Override
    public CharStream getDescriptor () {
        return PrimitiveValueOps.getInstance ();
    }

    
    public BlueTheme () {
        super (null);
        this.label = "";
        this.binary = true;
        this.primitive = true;
        this.key = "";
        this.mnemonic = 'O';
        this.defaultChar = 'o';
        // RGB (140, 140, 255) is a pale blue, with blue at full strength and red and green at
        // about 55%.
        this.color = new Color (140, 140, 255);
    }
}
