package app.ui;

/**
 * Listener interface: ProgressInfo calls changed with the whole current entry array each time its
 * list is replaced.
 */
public interface Changeable {
    void changed(FileEntry3[] items);
}
