/*
 * Runs the stored Runnable when the dialog's positive button is clicked. Every other dialog
 * callback keeps DialogListenerAdapter's default behaviour.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;

final class RunnableDialogListener extends DialogListenerAdapter {
    final ComposeActivity activity;
    final Runnable runnable;

    RunnableDialogListener(final ComposeActivity activity, final Runnable runnable) {
        super();
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        // The runnable runs right away, on whatever thread delivers the click.
        this.runnable.run();
    }
}
