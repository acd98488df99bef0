/*
 * Implements the application's crash-handler callbacks. It supplies the main frame as the dialog
 * parent and sorts a throwable into an integer code by searching its printed stack trace for
 * phrases. The phrases checked depend on the throwable's type, the Grasp major and minor version
 * and, in one case, the current look and feel. For some matches classifyError also shows an error
 * dialog before it returns. The remaining methods build the title, message, details, system and
 * status strings for a report, and every string literal is first passed through the private
 * unscramble helper.
 */
package unnamed;

import app.ui.CrashHandler;
import app.ui.DialogUtils;
import app.ui.MainFrame;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.UIManager;

class CrashReportClassifier implements CrashHandler {
    /**
     * Returns the MainFrame singleton as it stands, which can be null when no frame exists, a case
     * ExitInvocationHandler checks for.
     */
    public Component getParentComponent() {
        return MainFrame.getInstance();
    }

    /**
     * Returns 0 when no test matches; otherwise it returns the code of the first matching branch
     * (1, 2 or 4). Tests run in order within each throwable type, so a trace that satisfies
     * several of them gets the code of the earliest.
     */
    public int classifyError(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        // printStackTrace also writes any chained causes, so a phrase in a cause's frames can
        // match as well.
        throwable.printStackTrace(pw);
        StringBuffer sb = sw.getBuffer();

        /*
         * Classifies the throwable by looking for known phrases in its stack
         * trace, depending on the Grasp version.
         */

        if (throwable instanceof NullPointerException) {
            String stackTrace = sb.toString();

            if (stackTrace.indexOf(unscramble("")) >= 0) {
                return 1;
            } else if ((stackTrace.indexOf(unscramble("")) >= 0) && (stackTrace.indexOf(
                    unscramble("")) >= 0)) {
                DialogUtils.showErrorMessage(unscramble(""));
                return 1;
            } else if (stackTrace.indexOf(unscramble("")) >= 0) {
                return 1;
            }

            else if ((Grasp.getMajorVersion() == 1) && (Grasp.getMinorVersion() == 4) && (stackTrace.indexOf(
                    unscramble("")) >= 0) &&
                    (stackTrace.indexOf(unscramble("")) >= 0)) {
                // Code 2 here requires a 1.4 runtime and both phrases in the trace.
                return 2;
            } else if ((Grasp.getMajorVersion() == 1) && (Grasp.getMinorVersion() == 4) && (stackTrace
                    .indexOf(unscramble("")) >= 0)) {
                return 1;
            } else if ((Grasp.getMajorVersion() == 1) && (Grasp.getMinorVersion() == 4) && (stackTrace
                    .indexOf(unscramble("")) >= 0) &&
                    (UIManager.getLookAndFeel().getName().equals(unscramble("")))) {
                // This dialog needs a third condition: the current Swing look and feel's name must
                // also match.
                DialogUtils.showErrorMessage(unscramble(""));
                return 1;
            }

            else if ((Grasp.getMajorVersion() <= 1) && (Grasp.getMinorVersion() < 4)) {
                // The enclosing branch covers a major version of at most 1 with a minor version
                // below 4. The 1.3 test comes first and is the only one in this group that shows a
                // dialog.
                if ((Grasp.getMinorVersion() == 3) && (stackTrace.indexOf(unscramble("")) >= 0)) {
                    DialogUtils.showErrorMessage(unscramble(""));
                    return 1;
                } else if (stackTrace.indexOf(unscramble("")) >= 0) {
                    return 1;
                } else if (stackTrace.indexOf(unscramble("")) >= 0) {
                    return 1;
                }
            }
        } else if (throwable instanceof StackOverflowError) {
            String stackTrace = sb.toString();

            // Only a 1.5 runtime is checked for stack overflows; on other versions this type falls
            // through to 0.
            if (Grasp.getMajorVersion() == 1 && Grasp.getMinorVersion() == 5 && stackTrace.indexOf(
                    unscramble("")) >= 0) {
                DialogUtils.showErrorMessage(unscramble(""));
                return 1;
            }
        } else if (throwable instanceof ExceptionInInitializerError) {
            // The version is not consulted for initializer failures.
            if (sb.toString().indexOf(unscramble("")) >= 0) {
                DialogUtils.showErrorMessage(unscramble(""));
                return 1;
            }
        } else if (throwable instanceof InternalError) {
            String stackTrace = sb.toString();
            if ((stackTrace.indexOf(unscramble("")) >= 0) && (stackTrace.indexOf(unscramble("")) >= 0)) {
                DialogUtils.showErrorMessage(unscramble(""));
            }
            // Every InternalError returns 1; the phrase match only decides whether the dialog
            // appears.
            return 1;
        } else if (throwable instanceof ArrayIndexOutOfBoundsException) {
            String stackTrace = sb.toString();

            // Tested before any version check, so this phrase yields 1 on every version.
            if (stackTrace.indexOf(unscramble("")) >= 0) {
                return 1;
            }

            if (Grasp.getMajorVersion() == 1 && Grasp.getMinorVersion() == 5 && stackTrace.indexOf(
                    unscramble("")) >= 0 &&
                    stackTrace.indexOf(unscramble("")) >= 0) {
                return 1;
            }

            if (stackTrace.indexOf(unscramble("")) >= 0 && stackTrace.indexOf(
                    unscramble("")) >= 0) {
                // Both phrases are required for code 2, and this test comes before the
                // single-phrase test that shows a dialog.
                return 2;
            } else if (stackTrace.indexOf(unscramble("")) >= 0) {
                DialogUtils.showErrorMessage(unscramble(""));
                return 1;
            }

        } else if (throwable instanceof IllegalComponentStateException) {
            String stackTrace = sb.toString();
            if ((stackTrace.indexOf(unscramble("")) >= 0) || (stackTrace.indexOf(
                    unscramble("")) >= 0)) {
                // Either phrase alone is enough, and this is the only branch that returns 4.
                return 4;
            }
        } else {
            String stackTrace = sb.toString();

            // Any throwable type without its own branch is classified only on 1.4, and only when
            // both phrases appear.
            if (Grasp.getMajorVersion() == 1 && Grasp.getMinorVersion() == 4 && (stackTrace.indexOf(
                    unscramble("")) >= 0) && (stackTrace.indexOf(unscramble("")) >= 0)) {
                DialogUtils.showErrorMessage(unscramble(""));
                return 1;
            }
        }

        // Reached whenever no branch returned; the InternalError branch never gets here.
        return 0;
    }

    public String getSystemInfo() {
        // Appends one of two texts to a fixed prefix, choosing by whether a system property starts
        // with a given text. A missing property falls back to the default passed to getProperty.
        return new StringBuffer().append(unscramble("")).append(
                System.getProperties().getProperty(unscramble(""), "").startsWith(unscramble(""))
                        ? unscramble("") : unscramble("")).toString();
    }

    public String getTitle() {
        return unscramble("");
    }

    public String getMessage() {
        return unscramble("");
    }

    public String getDetails() {
        return unscramble("");
    }

    public String getStatusInfo() {
        // Chooses between two texts by whether the main frame is visible, then appends a fixed
        // text and the charset name reported by DialogUtils.
        return new StringBuffer().append(MainFrame.isMainVisible() ? unscramble("") : unscramble("")).
                append(unscramble("")).append(DialogUtils.getCharsetName()).toString();
    }
    /**
     * XORs each char with a key that cycles with the index mod 5, so applying it twice restores
     * the input. Its key table differs from FontPreloadThread's helper, so results from the two
     * are not interchangeable.
     */
    private static String unscramble(String s) {
        char[] ca = s.toCharArray();
        for (int i = 0, n = ca.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 109;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca);
    }
}
