/*
 * Cancelling the video dialog removes the managed dialog with id 0, so the activity builds a fresh
 * one the next time it is shown.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class VideoDialogCancelListener implements DialogInterface.OnCancelListener {
    final VideoActivity activity;

    VideoDialogCancelListener(final VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.removeDialog(0);
    }
}
