package app.browser.panel;

/**
* Receives notification when nodes of an embedded tree are selected.
*/

public interface TreeSelectionCallback {

	void onSelection(EmbeddedTree tree);
}

// EOF
