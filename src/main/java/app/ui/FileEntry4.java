/*
 * Wraps a File as a file-list entry. Its label comes from FileBrowserPanel.getFileLabel, while
 * ordering and equality use the File itself.
 */
package app.ui;

import java.io.File;

public class FileEntry4 implements Comparable {
    public File file;

    public FileEntry4 (File file) {
        this.file = file;
    }

    public String toString () {
        return FileBrowserPanel.getFileLabel (file);
    }

    /**
     * Ordering is File.compareTo on abstract pathnames. An argument that is not a FileEntry4
     * throws ClassCastException at the cast.
     */
    public int compareTo (Object o) {
        FileEntry4 ent = (FileEntry4) o;
        return file.compareTo (ent.file);
    }

    public boolean equals (Object o) {
        if (o == null || !(o instanceof FileEntry4)) {
            return false;
        }

        FileEntry4 ent = (FileEntry4) o;

        // Two entries whose files are both null count as equal.
        if (file == null) {
            return ent.file == null;
        }
        else {
            return file.equals (ent.file);
        }
    }
}
