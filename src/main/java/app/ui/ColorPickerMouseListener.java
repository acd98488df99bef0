/*
 * Opens a Swing color chooser when its ColorSwatch is clicked, and stores the picked color back
 * into the swatch as a packed ARGB Integer.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

class ColorPickerMouseListener extends MouseAdapter {
    private final ColorSwatch swatch;

    ColorPickerMouseListener (ColorSwatch swatch) {
        this.swatch = swatch;
    }

    public void mouseClicked (MouseEvent e) {
        // A disabled swatch ignores clicks, so its value cannot change through this listener.
        if (swatch.isEnabled () == false) {
            return;
        }

        Color c = JColorChooser.showDialog (swatch, "", swatch.color);
        // showDialog returns null on cancel, which leaves the swatch unchanged. getRGB packs alpha
        // into the top byte, so opaque red becomes 0xFFFF0000.
        if (c != null) {
            swatch.setValue2 (new Integer (c.getRGB ()));
        }
    }
}
