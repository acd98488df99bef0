package unnamed;

import app.ui.MainFrame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Routes invocations to the main frame's exit, or exits the JVM when there is
 * no main frame.
 */
class ExitInvocationHandler implements InvocationHandler {
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MainFrame mainFrame = MainFrame.getInstance();
        if (mainFrame != null) {
            mainFrame.exit();

            // exit() is not expected to return
            throw new IllegalStateException();
        } else {
            // No frame: simply exit.
            System.exit(0);
            return null;
        }
    }
}
