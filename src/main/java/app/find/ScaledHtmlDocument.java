package app.find;

import app.ui.MainFrame;

import java.awt.Font;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * HTML document that scales its fonts by the font scale factor
 * that the user has chosen. This also ignores &lt;script&gt; and
 * &lt;noframes&gt; block contents.
 */
public class ScaledHtmlDocument extends HTMLDocument {

    /**
     * Creates a subclass document with the provided document
     * stylesheet model.
     * 
     * @param stylesheet  the stylesheet for the document instance
     */
    public ScaledHtmlDocument(StyleSheet stylesheet) {
        super(stylesheet);
        
        // Set this document to drop unknown tags
        setPreservesUnknownTags(false);
    }
    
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
    
    /**
     * Returns the reader that is to be used for the document
     * 
     * @param pos  the position for the reader
     * 
     * @return the reader instance
     */
    public HTMLEditorKit.ParserCallback getReader(int pos) {
        
        // Obtain the URL for this document and store
        Object documentURL = this.getProperty(decode(""));
        
        // Set the base of the document if a URL is available
        if (documentURL instanceof URL) {
            setBase((URL)documentURL);
        }

        // Return the new suppressing reader
        return new SuppressingHtmlReader(this, pos);
    }
    
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (i % 5) == 0 ? (int)47 : (i % 5) == 1 ? (int)67 : (i % 5) == 2 ? (int)49 : (i % 5) == 3 ? (int)99 : (int)127;
        }
        return new String(cs);
    }
}
