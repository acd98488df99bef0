/*
 * Runs one background thread that checks registered UpdateTimers and fires those whose deadlines
 * have passed. The loop in run calls dispatchDue, which fires due timers and returns the earliest
 * future deadline. It then waits until that deadline or until register or wakeUp notifies it. All
 * access to the pending list happens under the scheduler's monitor, and wait releases that monitor
 * so other methods can enter.
 */
package app.ui;

import java.util.ArrayList;

class Scheduler implements Runnable {

    // Simple scheduler thread that fires registered update timers when their
    // deadlines have passed.

    private ArrayList pending; // use a List, because of fast traversal
    /**
     * Shared by every UpdateTimer through getInstance and created on first use.
     */
    private static Scheduler instance;

    public Scheduler() {
        startThread();
    }

    public Scheduler(ArrayList pending) {
        this.pending = pending;
        startThread();
    }

    public static Scheduler getInstance() {
        if (instance == null)
            instance = new Scheduler();
        return instance;
    }

    /**
     * Daemon thread, so an idle scheduler never keeps the JVM running; its name comes from
     * decodeString.
     */
    synchronized void startThread() {
        Thread tr = new Thread(this, decodeString(""));
        tr.setDaemon(true);
        tr.setPriority(Thread.NORM_PRIORITY);
        tr.start();
    }

    public synchronized void register(UpdateTimer u) {
        if (pending == null)
            pending = new ArrayList();
        pending.add(u);
        notify();
    }

    public synchronized void unregister(UpdateTimer u) {
        if (pending == null) return;
        pending.remove(u);
    }

    /**
     * Returns Long.MAX_VALUE when nothing is pending; timers fired here become unscheduled and do
     * not count toward the minimum. Example: with deadlines now-5 and now+300, the first fires and
     * now+300 is returned.
     */
    private synchronized long dispatchDue() {
        long t = Long.MAX_VALUE;
        if (pending != null) {
            UpdateTimer updateTimer;
            for (int i = 0; i < pending.size(); i++) {
                updateTimer = (UpdateTimer) pending.get(i);
                if (updateTimer.isScheduled())
                    if (updateTimer.getDeadline() - System.currentTimeMillis() <= 0)
                        updateTimer.fire();
                    else if (updateTimer.getDeadline() < t)
                        t = updateTimer.getDeadline();
            }
        }//pending!=null
        return t;
    }

    public synchronized void run() {
        while (true) {
            long millis = dispatchDue() - System.currentTimeMillis();
            // A due or passed deadline gives zero or less; clamping to 1 avoids wait(0), which
            // would block until notified.
            if (millis < 1) // so we don't hog too much time
                millis = 1;
            try {
                wait(millis);
            } catch (InterruptedException e) {
            }
        }
    }

    public synchronized void wakeUp() {
        notify();
    }

    private static String decodeString(String name) {
        char[] arr = name.toCharArray();
        int k;
        int n = arr.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = 046;
                    break;
                case 1:
                    k = 0176;
                    break;
                case 2:
                    k = 0125;
                    break;
                case 3:
                    k = 061;
                    break;
                case 4:
                    k = 046;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            arr[i] = (char) (arr[i] ^ k);
        }

        return new String(arr);
    }


}
