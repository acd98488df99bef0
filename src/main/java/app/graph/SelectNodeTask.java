/*
 * Runnable that selects its stored index in the editor's left list when it runs.
 */
package app.graph;

class SelectNodeTask implements Runnable {
    private int index;
    private final GraphEditor graph;

    public SelectNodeTask(GraphEditor graph, int index) {
        this.graph = graph;
        this.index = index;
    }

    public void run() {
        GraphEditor.getLeftList(graph).setSelectedIndex(index);
    }
}
