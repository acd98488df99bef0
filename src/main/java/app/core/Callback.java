/*
 * Supplies a list of child entries on request; DocumentSink.showChildren receives one of these.
 */
package app.core;

import java.util.List;

public interface Callback {

    List getChildren();
}
