/*
 * Restarts the activity only if its resumed flag is still set when the task runs; HideToolbarTask
 * clears that flag.
 */
package flipboard.activities;

final class RunIfPendingTask implements Runnable {
    final FlipboardActivity activity;

    RunIfPendingTask(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void run() {
        if (this.activity.resumed) {
            this.activity.restartActivity();
        }
    }
}
