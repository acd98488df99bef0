/*
 * Ignores its arguments and calls showAndRefresh with all four flags false on every Project in the
 * shared open list, in list order.
 */
package app.ui;

public class WindowRefresher implements CompletionListener {


    @Override
    public void onFinished(boolean success, int status) {

        // Refresh every open document
        for (int i = 0; i < Project.openListRef().size(); i++) {

            ((Project) Project.openListRef().get(i)).showAndRefresh(false, false, false, false);

        }
    }

}
