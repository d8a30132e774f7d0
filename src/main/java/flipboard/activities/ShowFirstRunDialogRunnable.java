/*
 * Runnable that shows the first-run progress dialog by the shared id that FirstRunCancelListener
 * and FirstRunUpdateObserver later remove.
 */
package flipboard.activities;

final class ShowFirstRunDialogRunnable implements Runnable {
    final FirstRunActivity activity;

    ShowFirstRunDialogRunnable(FirstRunActivity firstRunActivity) {
        this.activity = firstRunActivity;
    }

    @Override
    public final void run() {
        this.activity.showDialog(FirstRunActivity.progressDialogId);
    }
}
