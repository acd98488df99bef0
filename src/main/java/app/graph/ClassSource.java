/*
 * Holds one link between two file entries: its source and target, a text label, and whether the
 * link is directed.
 */
package app.graph;

import app.ui.FileEntry;

class ClassSource {
    public FileEntry source;
    public FileEntry target;
    public String label;
    public boolean directed;

    public ClassSource(FileEntry source, FileEntry target, String info, boolean directed) {
        this.source = source;
        this.target = target;
        this.label = info;
        this.directed = directed;
    }
}
