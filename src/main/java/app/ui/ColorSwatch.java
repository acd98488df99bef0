/*
 * A panel that shows one solid color, given as a packed RGB integer, with a border that reflects
 * whether it is enabled. setValue2 stores the integer, builds the Color and repaints. reset hands
 * the stored integer back. paintComponent fills the area being repainted with that color.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ColorSwatch extends JPanel implements InputComponent {
    /**
     * The border is set from the current enabled state first. Only a swatch built with raised set
     * to true gets the mouse listener.
     */
    public ColorSwatch(boolean raised) {
        this.raised = raised;
        updateBorder();
        if (raised) {
            addMouseListener(new ColorPickerMouseListener(this));
        }
    }
	
	/**
	 * The border is refreshed after super.setEnabled because updateBorder reads isEnabled.
	 */
	public void setEditable(boolean value) {
		super.setEnabled(value);
		
        updateBorder();
	}
    
    /**
     * While enabled, a raised swatch shows a lowered bevel and a non-raised one shows a raised
     * bevel. When disabled, either kind shows a 2-pixel line in a darker shade of the background.
     */
    protected void updateBorder() {
        if (raised) {
            if (isEnabled()) {
                setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            }
            else {
                setBorder(BorderFactory.createLineBorder(getBackground().darker(), 2));
            }
        }
        else {
            if (isEnabled()) {
                setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            }
            else {
                Border b = BorderFactory.createLineBorder(getBackground().darker(), 2);
                setBorder(b);
            }
        }
    }
    
    /** {@inheritDoc}. */
    public void setValue2(Object value) {
    	// The value must be an Integer. new Color(int) uses only the low 24 bits, so any alpha
    	// bits are dropped from color but kept in rgb.
    	rgb = ((Integer)value).intValue();
    	color = new Color(rgb);
    	repaint();
    }
    
    /** {@inheritDoc}. */
    public Object reset() {
    	return new Integer(rgb);
    }
	
	public void setPreferredSize(Dimension size) {
		// This forces a square by copying the height into the width of the caller's own Dimension;
		// 40x20 becomes 20x20.
		size.width = size.height;
		super.setPreferredSize(size);
	}

	/** {@inheritDoc}. */
    public void paintComponent(Graphics g) {
        // Nothing is drawn until setValue2 has supplied a color.
        if (color == null) return;
        g.setColor(color);
        Rectangle clip = g.getClipBounds();
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
    }
    
    protected static String[] createStringArray(int sz) {
        return null;
    }
    
    protected Color color;
    protected int rgb;
    protected boolean raised;
}
