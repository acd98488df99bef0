package app.ui;

import java.awt.Component;

/**
 * Defers making a component visible until both the component has been
 * attached and show() has been called, in whichever order they happen.
 */
public class DeferredVisibility {

    private boolean ready;
    private Component component;

    public DeferredVisibility() {
    }

    public synchronized void show() {
        if (component != null) {
            component.setVisible(true);
            component = null;
        }
        ready = true;
    }

    public synchronized void attach(Component component) {
        this.component = component;
        if (ready) {
            this.component.setVisible(true);
            this.component = null;
        }
    }

}
