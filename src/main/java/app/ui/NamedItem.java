/*
 * A combo entry identified only by its label. toString returns the label, and
 * FileChooserActionListener matches on it.
 */
package app.ui;

class NamedItem {
    private String label;

    public NamedItem (String label) {
        this.label = label;
    }

    public String toString () {
        return label;
    }
}
