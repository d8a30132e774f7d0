/*
 * Positive-button handler for the flipboard sign-out dialog: it dismisses the dialog first and
 * then calls the drawer view's logout.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;

final class SignOutConfirmListener extends DialogListenerAdapter
{
    final SignOutClickListener parentListener;

    SignOutConfirmListener(SignOutClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        parentListener.drawerView.logout();
    }
}
