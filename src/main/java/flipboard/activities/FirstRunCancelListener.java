/*
 * Handles cancelling the first-run progress dialog. It marks the activity's shared
 * FirstRunUpdateObserver as cancelled, removes the progress dialog and posts
 * FirstRunCancelRunnable to the main handler.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class FirstRunCancelListener implements DialogInterface.OnCancelListener {
    final FirstRunActivity activity;

    FirstRunCancelListener(FirstRunActivity firstRunActivity) {
        this.activity = firstRunActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.selectionState != null) {
            FirstRunUpdateObserver firstRunUpdateObserver = this.activity.selectionState;
            // The flag makes repeat cancels no-ops; FirstRunUpdateObserver and LoginPollTask also
            // read it to stop their own work.
            if (!firstRunUpdateObserver.cancelled) {
                firstRunUpdateObserver.cancelled = true;
                firstRunUpdateObserver.activity.removeDialog(FirstRunActivity.progressDialogId);
                firstRunUpdateObserver.activity.service.postToMainHandler(new FirstRunCancelRunnable(firstRunUpdateObserver));
                return;
            }
            return;
        }
        FlipboardActivity.activityLog.warn("updateObserver is null when cancelling dialog, should never happen");
    }
}
