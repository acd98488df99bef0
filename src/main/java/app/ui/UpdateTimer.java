/*
 * One-shot timer driven by the shared Scheduler: construction registers it, and schedule() sets a
 * deadline delay milliseconds ahead and wakes the scheduler. fire() then clears the flag and posts
 * the listener call to the Swing event thread via FireTask.
 */
package app.ui;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class UpdateTimer {

    // Simple timer that notifies its listener on the Swing event thread once
    // the delay after schedule() has passed

    private ActionListener listener;
    private Runnable task;
    private int delay;
    private boolean scheduled;
    private long deadline;

    public UpdateTimer(int delay, ActionListener listener) {
        task = new FireTask(this);
        this.delay = delay;
        this.listener = listener;
        Scheduler.getInstance().register(this);
    }

    public void cancel() {
        Scheduler.getInstance().unregister(this);
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public long getDeadline() {
        return deadline;
    }

    public void schedule() {
        scheduled = true;
        // Example: delay 200 at time T gives a deadline of T+200; calling schedule again restarts
        // the count from now.
        deadline = System.currentTimeMillis() + delay;
        Scheduler.getInstance().wakeUp();
    }

    public void setDelay(int delay) {
        // Takes effect at the next schedule(); an existing deadline is not recomputed.
        this.delay = delay;
        Scheduler.getInstance().wakeUp();
    }

    synchronized void fire() {
        scheduled = false;
        SwingUtilities.invokeLater(task);
    }

    static ActionListener getListener(UpdateTimer ut) {
        return ut.listener;
    }

}
