/*
 * Pairs a display name, which toString returns, with a path. The path-combo listener builds a File
 * from getPath.
 */
package app.ui;

public class FileItem {
    private String name;
    private String path;

    public FileItem (String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath () {
        return path;
    }

    public String toString () {
        return name;
    }
}
