/*
 * Supplies a fresh Viewer on request; ClassRegistry calls getViewer on each provider registered
 * under a tag.
 */
package app.core;

import external.Viewer;

public interface ViewerProvider {
    Viewer getViewer();
}
