/*
 * Name/value pair that ProgressInfo keeps as its list items. It displays and sorts by name,
 * ignoring case. Its static helpers let code in the same package read or overwrite either field
 * directly.
 */
package app.ui;

public class FileEntry3 implements Comparable {
    private String name;
    private String value;

    public FileEntry3(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayValue() {
        return value;
    }

    /**
     * Comparison ignores case, so apple sorts before Banana. An argument of any other class fails
     * the cast.
     */
    public int compareTo(Object obj) {
        FileEntry3 other = (FileEntry3)obj;
        return name.compareToIgnoreCase(other.name);
    }

    static String nameOf(FileEntry3 obj) {
        return obj.name;
    }

    static String valueOf(FileEntry3 obj) {
        return obj.value;
    }

    /**
     * Both static setters return the value they stored.
     */
    static String setName(FileEntry3 obj, String name) {
        obj.name = name;
        return name;
    }

    static String setValue(FileEntry3 obj, String value) {
        obj.value = value;
        return value;
    }
}
