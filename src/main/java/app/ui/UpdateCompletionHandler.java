/*
 * Runs after an update operation finishes. It deletes the temp file if one was set and checks that
 * the target was written after startTime. It then hides the dialog and shows help for either the
 * moved backup target or the original target. The outcome depends on the target's timestamp rather
 * than the success and status arguments.
 */
package app.ui;

import java.io.File;

import javax.swing.JDialog;

public class UpdateCompletionHandler implements CompletionListener {
    private File target;
    private FileSet backups;
    private File tempFile;
    private JDialog dialog;
    private long startTime;
    private Settings options;

    public UpdateCompletionHandler(File target, long startTime, JDialog dialog, FileSet backups,
        Settings options) {
        this.target = target;
        this.dialog = dialog;
        this.startTime = startTime;
        this.backups = backups;
        this.options = options;
    }

    @Override
    public void onFinished(boolean success, int status) {
        // Temp cleanup comes first, so it happens even when the timestamp check below fails.
        if (tempFile != null)
            tempFile.delete();

        // The target must have been written since the start
        if (!target.exists() || target.lastModified() <= startTime) {
            // On this path the dialog stays visible and no help is shown.
            DialogUtils.showErrorMessage(decrypt(""));
            return;
        }

        if (dialog != null)
            dialog.setVisible(false);

        // The backup target is shown only when backups exist, callMoveFiles succeeds and that
        // target exists; every other case shows target.
        if (backups != null && Project.callMoveFiles(backups.source, backups.backup, backups.temp, options)
                && backups.target.exists())
            Project.showHelp(backups.target, true);
        else
            Project.showHelp(target, true);

    }

    /**
     * Must be called before onFinished for the temp file to be deleted, and null leaves nothing to
     * delete.
     */
    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

	/**
	 * Same XOR routine with its own five-character key cycled by index modulo 5.
	 */
	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? '#' : i % 5 == 1 ? 'g' : i % 5 == 2 ? 'Z' : i % 5 == 3 ? 'B' : 'K';
		}
		
		return new String(chars);
	}
}
