package app.find;

import javax.swing.plaf.basic.BasicTextUI;

/**
 * Caret subclass that sets the highlighted text selection to always
 * be visible, even when focus is not set to the text editor panel.
 */
class HighlightCaret extends BasicTextUI.BasicCaret {
	
	/** The associated help browser */
	private final JavadocBrowser owner;
	
	/**
	 * Creates a caret instance with the associated owner
	 *
	 * @param owner  the parent help browser that owns this caret
	 */
	HighlightCaret(JavadocBrowser owner) {
		this.owner = owner;
	}
	
	/**
	 * Always keeps the selection visible, whatever is requested
	 *
	 * @param visible  ignored
	 */
	public void setSelectionVisible(boolean visible) {
		super.setSelectionVisible(true);
	}
}
