/*
 * Completion callback for an export run. It records the original file's modification time when
 * created, and on completion deletes the temporary file and judges the outcome by whether that
 * time has advanced. A newer timestamp hides the owning dialog; otherwise an error message is
 * shown and the dialog stays open.
 */
package app.ui;

import java.io.File;

class TempFileCallback implements CompletionListener {
    private final ExportDialog owner;
    private File file;
    private File originalFile;
    private long originalModified;

    public TempFileCallback(ExportDialog owner, File file, File originalFile) {
        this.owner = owner;
        this.file = file;
        this.originalFile = originalFile;
        // Captured up front so onFinished can tell whether the file was written afterward.
        originalModified = originalFile.lastModified();
    }

    public void onFinished(boolean success, int exitCode) {
        if (file != null) {
            // The temporary file is removed whatever the outcome.
            file.delete();
        }
        // A timestamp equal to or older than the recorded one counts as no write and leads to the
        // error message.
        if (originalFile.lastModified() > originalModified) {
            owner.setVisible(false);
        } else {
            DialogUtils.showErrorMessage(decode(""));
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
