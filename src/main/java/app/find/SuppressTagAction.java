package app.find;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SuppressTagAction extends HTMLDocument.HTMLReader.TagAction {

    /** The reader to manipulate during the action */
    private final SuppressingHtmlReader reader;
    
    /**
     * Creates an action for the suppressing reader that will
     * back the parser's tag-based behavior.
     * 
     * @param reader  the reader with which to tie this action
     */
    public SuppressTagAction(SuppressingHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }
    
    /**
     * When a start action is reached, increments the suppression
     * 
     * @param tag   the tag that starts an action
     * @param attrs  the attributes associated with the tag
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        SuppressingHtmlReader.incrementDepth(reader);
    }

    /**
     * When an end action is reached, decrements the suppression
     */
    public void end(HTML.Tag tag) {
        SuppressingHtmlReader.decrementDepth(reader);
    }

}
