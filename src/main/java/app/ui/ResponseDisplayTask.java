/*
 * Runs on the Swing event thread and processes a fetched response with no parent and popups off,
 * so only an available update brings up a dialog.
 */
package app.ui;

class ResponseDisplayTask implements Runnable
{
    private String response;

    public ResponseDisplayTask(String response) {
        this.response = response;
    }

    public void run() {
        UpdateChecker.processResponseStatic(response, null, false);
    }
}
