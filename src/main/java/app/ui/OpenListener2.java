/*
 * Single-method interface for receiving a boolean state through setState.
 */
package app.ui;

public interface OpenListener2 {

    public void setState(boolean state);
}
