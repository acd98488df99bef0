/*
 * Downloads the version response on whatever thread runs it, then passes the result to the Swing
 * event thread for processing.
 */
package app.ui;

import javax.swing.SwingUtilities;

class FetchTask implements Runnable
{
    public void run() {
        final String response = UpdateChecker.fetchForThread();
        SwingUtilities.invokeLater(new ResponseDisplayTask(response));
    }
}
