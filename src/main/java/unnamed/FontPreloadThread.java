/*
 * Constructs a plain 12-point font on its own thread and discards the object, so the cost of
 * creating the font falls outside the starting thread. The family name comes from unscramble at
 * run time.
 */
package unnamed;

import java.awt.Font;

/**
 * Thread which constructs a plain 12pt font in the background.
 */
class FontPreloadThread extends Thread {
    public void run() {
        // Only the side effect of construction matters; the Font is never stored.
        new Font(unscramble(""), Font.PLAIN, 12);
    }

    /**
     * Uses the same five-position cycling XOR as CrashReportClassifier's helper, but with a
     * different key table.
     */
    private static String unscramble(String s) {
        char[] ca = s.toCharArray();
        for (int i = 0, n = ca.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 45;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca);
    }
}
