/*
 * Constructor-converting cell editor that holds a browser panel owner.
 */
package app.browser.panel;

class TypedCellEditor extends ConstructorCellEditor {

	private final BrowserPanel owner;

	TypedCellEditor(BrowserPanel owner) {
		this.owner = owner;
	}

}
