package flipboard.service;

import java.util.TimerTask;

final class WatchedFileRetryTask extends TimerTask {

    final WatchedFile file;

    WatchedFileRetryTask(WatchedFile watchedfile) {
        super();
        file = watchedfile;
    }


    @Override
    public final void run() {
        // update() rechecks for an update without forcing listener notification.
        file.update();
        synchronized (file) {
            // Cleared under the file's lock so scheduleRetry can schedule again.
            file.retryTask = null;
        }
    }
}
