/*
 * Handles the keep button of the logout prompt shown after a section is removed. It only dismisses
 * the dialog and leaves the account signed in.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final RemoveSectionClickListener listener;

    RemoveConfirmListener(RemoveSectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        ((FlipboardActivity) listener.tile.getContext()).dismissDialogSafely(dialog);
    }
}
