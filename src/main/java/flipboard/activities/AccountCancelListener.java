/*
 * Cancelling the account-update dialog stops the pending update request and closes the dialog. The
 * request task is read from an AtomicReference shared with AccountSubmitClickListener, which fills
 * it only after the dialog is already showing.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.service.BaseRequestTask;

import java.util.concurrent.atomic.AtomicReference;

final class AccountCancelListener implements DialogInterface.OnCancelListener {
    final AtomicReference reference;
    final AccountSubmitClickListener clickListener;

    AccountCancelListener(final AccountSubmitClickListener clickListener, final AtomicReference atomicReference) {
        this.clickListener = clickListener;
        this.reference = atomicReference;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // The reference is still null if the dialog is cancelled before updateAccount has returned
        // its task, so only the dismissal runs then.
        if (this.reference.get() != null) {
            ((BaseRequestTask)this.reference.get()).cancel();
        }
        // The dialog is dismissed in every case, whether or not a task was cancelled.
        this.clickListener.activity.dismissDialogSafely(dialogInterface);
    }
}
