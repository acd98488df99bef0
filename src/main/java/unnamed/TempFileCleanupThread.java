package unnamed;

/**
 * Thread which deletes Grasp's lock file and temp file, where set.
 */
class TempFileCleanupThread extends Thread {
    public void run() {
        if (Grasp.getLockFile() != null) {
            Grasp.getLockFile().delete();
        }

        if (Grasp.getTempFile() != null) {
            Grasp.getTempFile().delete();
        }
    }
}
