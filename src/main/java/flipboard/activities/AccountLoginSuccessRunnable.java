/*
 * Handles a successful account update on the main thread: it closes the progress dialog, finishes
 * the activity, and then calls onAccountUpdated.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class AccountLoginSuccessRunnable implements Runnable {
    final AccountLoginCallback callback;

    AccountLoginSuccessRunnable(final AccountLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The dialog is dismissed before finish(), so it is not left attached to a finishing
        // activity.
        this.callback.clickListener.activity.dismissDialogSafely((DialogInterface)this.callback.clickListener.dialog);
        this.callback.clickListener.activity.finish();
        this.callback.clickListener.activity.onAccountUpdated();
    }
}
