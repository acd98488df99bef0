/*
 * Shows fixed text as a Viewer in a non-editable JTextArea inside this scroll pane, under the name
 * given at construction and with priority 0.
 */
package app.core;

import external.Viewer;
import external.viewer.DebugContext;
import external.viewer.Value;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextViewer extends JScrollPane implements Viewer {

    private final Types owner;
    private JTextArea textArea;
    private String name;

    public TextViewer(Types owner, String text, String name) {
        this.owner = owner;
        this.name = name;
        textArea = new JTextArea();
        textArea.setEditable(false);
        setViewportView(textArea);
        textArea.setText(text);
    }

    public JComponent getComponent() {
        return this;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return 0;
    }

    /**
     * Ignores new values, contexts and freezing, so the text stays as passed to the constructor.
     */
    public void update(Value value, DebugContext context) {
    }

    public void setFrozen() {
    }
}
