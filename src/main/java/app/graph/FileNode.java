/*
 * Pairs a File with a loaded flag and a cache map, and bases equality and hashing on the file
 * alone.
 */
package app.graph;

import java.io.File;
import java.util.HashMap;

class FileNode {
    public boolean loaded;
    public HashMap cache;
    public File file;

    private FileNode() {
        cache = new HashMap(1);
    }

    /**
     * file must be set before the node goes into a hash-based collection, because the hash reads
     * it.
     */
    public int hashCode() {
        return file.hashCode();
    }

    public boolean equals(Object x) {
        return ((FileNode) x).file.equals(file);
    }

    FileNode(AccessTag t) {
        this();
    }
}
