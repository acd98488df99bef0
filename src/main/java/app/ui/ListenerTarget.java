/*
 * Single-method interface that receives a LayoutListener through onResult.
 */
package app.ui;

public interface ListenerTarget {

    public void onResult(LayoutListener l);
}
