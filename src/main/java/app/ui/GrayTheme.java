/*
 * A BaseType for described values, shown in light gray with 'V' as both mnemonic and default
 * character. Reading goes to DescribedValueFormatter, and DescribedValueOps supplies both the ops
 * and the descriptor.
 */
package app.ui;

import java.awt.Color;

import app.format.DescribedValueFormatter;
import app.format.DescribedValueOps;
import app.format.ValueOps;
import core.CharStream;

class GrayTheme extends BaseType {

    @Override
    protected String readValue (Settings settings, byte data[], int offset, String value) {
        return DescribedValueFormatter.format (settings, data, offset, value);
    }

    @Override
    public ValueOps getOps () {
        return DescribedValueOps.getInstance ();
    }

    /**
     * Returns the same DescribedValueOps.getInstance() result as getOps, which therefore also has
     * to be a CharStream.
     */
    @Override
    public CharStream getDescriptor () {
        return DescribedValueOps.getInstance ();
    }

    
    public GrayTheme () {
        super (null);
        this.label = "";
        this.description = "";
        this.key = "";
        this.mnemonic = 'V';
        this.defaultChar = 'V';
        this.color = Color.lightGray;
    }
}
