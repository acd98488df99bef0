package app.browser.panel;

/**
 * An item that supplies a name, a text and a key.
 */
public interface Labeled {

    public String getName();

    public String getText();

    public String getKey();

}
