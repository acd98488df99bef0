/*
 * Receives a DebugContext once registered through DocumentSink.addListener.
 */
package app.core;

import external.viewer.DebugContext;

public interface ContextListener {

    void onContext(DebugContext context);
}
