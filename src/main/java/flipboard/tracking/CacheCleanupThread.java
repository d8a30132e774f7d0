/*
 * Runs once, on its own thread, over the given directories. Only top-level entries that end in
 * .tmp and are older than the thread's start are removed. A directory is emptied recursively
 * before it is deleted itself.
 */
package flipboard.tracking;

import java.io.File;

/**
 * Deletes what earlier runs left in the cache directories: temp files of unfinished downloads and
 * old downloads directories moved aside under a ".tmp" name.
 */
final class CacheCleanupThread extends Thread {
    final File[] dirs;

    CacheCleanupThread(DownloadCache cache, String name, File[] dirs) {
        super(name);
        this.dirs = dirs;
    }

    @Override
    public final void run() {
        // Background priority, so cleaning does not compete with the UI thread.
        android.os.Process.setThreadPriority(10);
        long started = System.currentTimeMillis();
        for (File dir : this.dirs) {
            // A missing storage location gives a null directory.
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // A temp file written since this thread started belongs to a running download.
                if (file.getName().endsWith(".tmp") && file.lastModified() < started) {
                    delete(file);
                }
            }
        }
    }

    /**
     * A failure is logged, not thrown, so one stuck file does not stop the rest. A plain file has
     * null children and is deleted directly.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            DownloadCache.log.info("could not delete %s", file);
        }
    }
}
