/*
 * Receives the new update state whenever UpdateChecker.loadState changes it.
 */
package app.ui;

public interface UpdateListener
{
    void onStateChanged(int state);
}
