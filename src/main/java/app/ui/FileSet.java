/*
 * Plain holder of four related files. UpdateCompletionHandler passes source, backup and temp to
 * Project.callMoveFiles and then checks target.
 */
package app.ui;

import java.io.File;

public class FileSet {
    public File source;
    public File backup;
    public File temp;
    public File target;

    public FileSet(File source, File backup, File temp, File target) {
        this.source = source;
        this.backup = backup;
        this.temp = temp;
        this.target = target;
    }
}
