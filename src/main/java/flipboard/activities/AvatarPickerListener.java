/*
 * Refreshes the avatar preview when the picker dialog is dismissed. Cancelling the dialog does
 * nothing.
 */
package flipboard.activities;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.DialogListenerAdapter;

final class AvatarPickerListener extends DialogListenerAdapter {
    final ChooseAvatarActivity activity;

    AvatarPickerListener(final ChooseAvatarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDialogCancelled(final DialogFragment dialog) {
    }

    @Override
    public final void onDialogDismissed(final DialogFragment dialog) {
        // The view is updated only when the dialog's k() returns a non-null activity.
        final Activity host = dialog.k();
        // The preview shows whatever URL is in avatarUrls[0] at dismissal time.
        if (host != null) {
            ((FLImageView)host.findViewById(R.id.avatar)).setImageUrl(this.activity.avatarUrls[0]);
        }
    }
}
