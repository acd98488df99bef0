/*
 * Bundles a document's title, author, version, size and timestamp with id-keyed node and edge maps
 * and two counters.
 */
package app.graph;

import java.util.HashMap;

class ErrorSink {
    public String title;
    public String author;
    public String version;
    public int width;
    public int height;
    public HashMap nodesById;
    public HashMap edgesById;
    public int lastId;
    public int counter;
    public long timestamp;

    /**
     * Both maps are created here, so they are never null right after construction.
     */
    private ErrorSink() {
        nodesById = new HashMap();
        edgesById = new HashMap();
        lastId = -3;
        counter = 0;
    }

    ErrorSink(AccessTag t) {
        this();
    }
}
