/*
 * Runs on the main thread after a failed account update. It closes the progress dialog and shows a
 * warning toast, using the server's text when there is one and a generic string otherwise.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.service.LoginStatus;
import flipboard.util.Logger;

final class AccountLoginFailureRunnable implements Runnable {
    final AccountLoginCallback callback;
    final String message;
    final LoginStatus status;

    AccountLoginFailureRunnable(final AccountLoginCallback callback, final String message, final LoginStatus status) {
        this.callback = callback;
        this.message = message;
        this.status = status;
    }

    @Override
    public final void run() {
        // The dialog is closed before the toast appears, so the warning is not hidden behind it.
        this.callback.clickListener.activity.dismissDialogSafely((DialogInterface)this.callback.clickListener.dialog);
        // Unused log arguments.
        final Logger log = this.callback.clickListener.activity.log;
        (new Object[1])[0] = this.message;
        // The server text is shown only when both conditions hold. For example, a FAILED status
        // with a message, or FAILED_WITH_MESSAGE with a null message, both fall back to
        // R.string.update_account_failed.
        if (this.message != null && this.status == LoginStatus.FAILED_WITH_MESSAGE) {
            IconToast.showWarning(this.callback.clickListener.activity, this.message);
        }
        else {
            IconToast.showWarning(this.callback.clickListener.activity, this.callback.clickListener.activity.getResources().getString(R.string.update_account_failed));
        }
    }
}
