/*
 * Dialog button handler that holds only the feed activity and asks it to dismiss the clicked
 * dialog through dismissDialogSafely; which is ignored.
 */
package flipboard.activities;

import android.content.DialogInterface;

/**
 * Button that does nothing but close its dialog.
 */
final class NoopDialogListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;

    NoopDialogListener(FeedActivity feedActivity) {
        this.activity = feedActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.dismissDialogSafely(dialogInterface);
    }
}
