package app.browser.panel;

/**
 * A combo box entry shown by its text, with a key.
 */
class ComboItem {
    public String text;
    public String key;

    ComboItem(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public String toString() {
        return text;
    }
}
