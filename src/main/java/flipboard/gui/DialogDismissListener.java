/*
 * Dismisses the clicked dialog through the hosting FlipboardActivity, whichever button was
 * pressed; the drawer view's context must be a FlipboardActivity, or the cast throws.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final ContentDrawerView drawerView;

    DialogDismissListener(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((FlipboardActivity)drawerView.getContext()).dismissDialogSafely(dialog);
    }
}
