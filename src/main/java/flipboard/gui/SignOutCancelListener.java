/*
 * Positive-button handler for the sign-out dialog of a source other than flipboard. It only
 * dismisses the dialog and tracks an event with the article's source name; no logout happens here.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;

final class SignOutCancelListener extends DialogListenerAdapter
{
    final SignOutClickListener parentListener;

    SignOutCancelListener(SignOutClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        ContentDrawerView.trackEvent(this.parentListener.item.sourceName.toString());
    }
}
