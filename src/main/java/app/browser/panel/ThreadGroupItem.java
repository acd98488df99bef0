package app.browser.panel;

/**
 * Wrapper for a thread group shown in the thread tree; it is shown by its name.
 */
public class ThreadGroupItem {

    /** The thread group */
    public Object value;

    /** The name of the group */
    public String name = "";

    public ThreadGroupItem(Object value) {
        this.value = value;
    }

    public String toString() {
        return name;
    }
}
