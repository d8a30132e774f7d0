/*
 * Cancel handler for the logging-in dialog. It cancels the pending login request if the shared
 * reference already holds one, then dismisses the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicReference;

import flipboard.service.BaseRequestTask;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginClickListener clickListener;
    final AtomicReference requestRef;

    LoginCancelListener(LoginClickListener loginClickListener, AtomicReference atomicReference) {
        this.clickListener = loginClickListener;
        this.requestRef = atomicReference;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // LoginClickListener fills the reference only after loginWithOptions returns. A cancel
        // before that finds null, so only the dialog is dismissed.
        BaseRequestTask baseRequestTask = (BaseRequestTask) this.requestRef.get();
        if (baseRequestTask != null) {
            baseRequestTask.cancel();
        }
        this.clickListener.activity.dismissDialogSafely(this.clickListener.dialog);
    }
}
