package app.find;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Reader subclass that can be used to supply the document
 * builder with additional parse handling abilities, such as
 * suppressing certain elements.
 */
public class SuppressingHtmlReader extends HTMLDocument.HTMLReader {

    /** Nesting depth of suppressed elements; content is added only at zero */
    private int depth;
    
    /**
     * Tag action registered for the content-suppressing elements,
     * which adjusts the suppression depth.
     */
    private SuppressTagAction tagAction;
    
    /** The scaled document being populated */
    private final ScaledHtmlDocument owner;
    
    /**
     * Creates a reader for the provided document container
     * 
     * @param ownerDocument  the ownerDocument to populate
     * @param position       the offset at which to start reading
     */
    public SuppressingHtmlReader(ScaledHtmlDocument ownerDocument, int position) {
        ownerDocument.super(position);
        this.owner = ownerDocument;

        this.depth = 0;
        this.tagAction = new SuppressTagAction(this);

        // Ignore <script> and <noframes> tag contents
        registerTag(HTML.Tag.SCRIPT, this.tagAction);
        registerTag(HTML.Tag.NOFRAMES, this.tagAction);
    }
    
    /**
     * Checks the current suppression level to prevent adding new
     * content as text in the parent document.
     */
    protected void addContent(char[] data, int offs, int length) {
        if (this.depth == 0) {
            super.addContent(data, offs, length, true);
        }
    }

    /**
     * Checks the current suppression level to prevent adding new
     * content as text in the parent document.
     */
    protected void addContent(char[] data, int offs, int length, boolean generateImpliedPIfNeeded) {
        if (this.depth == 0) {
            super.addContent(data, offs, length, generateImpliedPIfNeeded);
        }
    }

    /**
     * Increments the suppression depth of the HTML document parser
     * to prevent printing out text content.
     * 
     * @param reader  the reader to increment
     */
    static int incrementDepth(SuppressingHtmlReader reader) {
        return reader.depth++;
    }

    /**
     * Decrements the suppression depth of the HTML document parser.
     * 
     * @param reader  the reader to decrement
     */
    static int decrementDepth(SuppressingHtmlReader reader) {
        return reader.depth--;
    }

}
