package app.find;

import app.ui.MainFrame;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

/**
 * Styled document that scales its fonts by the font scale factor
 * that the user has chosen.
 */
public class ScaledStyledDocument extends DefaultStyledDocument {

    /**
     * Returns the font for the attributes provided, scaled by the
     * user's font scale factor.
     * 
     * @param attr  the attributes to measure
     * 
     * @return the font to apply
     */
    public Font getFont(AttributeSet attr) {
        
        // Obtain the default font of the document
        Font f = super.getFont(attr);
        
        // Check whether the user has any scaling set
        float scale = MainFrame.getInstance().getFontScale();
        
        // If no scaling is in effect, proceed
        if (scale == 1f) {
            return f;
        }
        
        // Return the scaled font for the document
        return f.deriveFont(f.getSize() * scale);
    }

}
