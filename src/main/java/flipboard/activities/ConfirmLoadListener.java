/*
 * Positive button of the sections prompt built by LoadOrPromptRunnable. It starts the same login
 * that the runnable starts directly for a one-section session.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class ConfirmLoadListener implements DialogInterface.OnClickListener {
    final LoadOrPromptRunnable parent;

    ConfirmLoadListener(LoadOrPromptRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The started login is stored in requestRef before the activity's dialog is shown, just as
        // on the direct path.
        parent.request.requestRef.set(parent.manager.loginWithOptions(parent.request.email,
                parent.request.password, true, parent.request.clickListener.activity.observer));
        parent.request.clickListener.activity.showDialogSafely(parent.request.clickListener.dialog);
    }
}
