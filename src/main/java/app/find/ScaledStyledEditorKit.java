package app.find;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Styled editor kit that creates documents whose fonts are scaled
 * by the font scale factor that the user has chosen.
 */
public class ScaledStyledEditorKit extends StyledEditorKit {

    /**
     * Creates a styled document scaled by the font scaling factor
     * that the user has specified.
     */
    public Document createDefaultDocument() {
        return new ScaledStyledDocument();
    }
}
