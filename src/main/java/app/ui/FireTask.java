/*
 * Runnable that UpdateTimer.fire posts onto the Swing event thread; it calls that timer's listener
 * with a null event.
 */
package app.ui;

class FireTask implements Runnable {

    private final UpdateTimer action;

    FireTask(UpdateTimer action) {
        this.action = action;
    }

    public void run() {
        UpdateTimer.getListener(action).actionPerformed(null);
    }

}
