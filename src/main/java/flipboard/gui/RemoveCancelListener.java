/*
 * Handles the logout button of the prompt shown after a section is removed. It logs out the
 * service matching the section's active id, then dismisses the dialog.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardService;

final class RemoveCancelListener implements DialogInterface.OnClickListener {
    final RemoveSectionClickListener listener;

    RemoveCancelListener(RemoveSectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        FlipboardService.instance.logoutService(listener.tile.section.getActiveId());
        ((FlipboardActivity) listener.tile.getContext()).dismissDialogSafely(dialog);
    }
}
