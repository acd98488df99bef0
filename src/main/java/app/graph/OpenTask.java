/*
 * Session task that, when applied, shows its label, tooltip text and component through the
 * DocumentSink it is given, passing fixed extra arguments.
 */
package app.graph;

import app.core.DocumentSink;
import app.ui.SessionTask;

import java.awt.Component;

class OpenTask implements SessionTask {
    private String label;
    private String tooltip;
    private Component component;

    public OpenTask(String label, String text, Component dialog) {
        this.label = label;
        this.tooltip = text;
        this.component = dialog;
    }

    public void apply(DocumentSink menu) {
        menu.showValue(label, tooltip, component, 2, 0, 0);
    }
}
