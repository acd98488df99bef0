package app.ui;

public class WindowRefresher implements CompletionListener {


    @Override
    public void onFinished(boolean success, int status) {

        // Refresh every open document
        for (int i = 0; i < Document2.getOpenList().size(); i++) {

            ((Document2) Document2.getOpenList().get(i)).showAndRefresh(false, false, false, false);

        }
    }

}
