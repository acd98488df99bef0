package app.ui;

import app.core.DocumentSink;

// A task that runs once the debugger's engine is at hand
public interface SessionTask {
    void apply(DocumentSink engine);
}
