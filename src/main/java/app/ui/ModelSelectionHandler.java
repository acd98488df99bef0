/*
 * On a state change, selects in the panel's group the button model of the item at the given index.
 * An index outside getItems throws.
 */
package app.ui;

class ModelSelectionHandler implements UpdateListener {

    private final MainFrame panel;

    ModelSelectionHandler(MainFrame panel) {
        this.panel = panel;
    }

    public void onStateChanged(int index) {
        panel.getGroup().setSelected(panel.getItems()[index].getModel(), true);
    }
}
