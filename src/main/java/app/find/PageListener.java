/*
 * Callback contract for receivers of PageEvent notifications.
 */
package app.find;

import java.util.EventListener;

public interface PageListener
        extends EventListener {

    public abstract void onPageEvent(PageEvent pageEvent);
}
