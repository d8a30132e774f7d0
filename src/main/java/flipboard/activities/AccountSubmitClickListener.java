/*
 * Starts an account update when the submit view is clicked. It shows a cancellable progress
 * dialog, starts the request, and routes the result through AccountLoginCallback.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.MessageDialog;
import flipboard.service.BaseRequestTask;

import java.util.concurrent.atomic.AtomicReference;

final class AccountSubmitClickListener implements View.OnClickListener {
    final UpdateAccountActivity activity;
    /**
     * The dialog is replaced on every click. The result runnables dismiss whichever dialog this
     * field holds at that moment.
     */
    MessageDialog dialog;

    AccountSubmitClickListener(final UpdateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Surrounding whitespace is trimmed from the status text before it is sent.
        final String trim = this.activity.accountStatus.getText().toString().trim();
        final AtomicReference<BaseRequestTask> atomicReference = new AtomicReference<BaseRequestTask>();
        this.dialog = new MessageDialog(this.activity, R.string.updating_account);
        // The cancel listener gets the reference while it is still empty. It is filled two lines
        // later, so a very early cancel finds null.
        this.dialog.setOnCancelListener(new AccountCancelListener(this, atomicReference));
        this.activity.showDialogSafely(this.dialog);
        // The update sends the trimmed text together with the currently chosen avatar URL in
        // avatarUrls[0].
        atomicReference.set(this.activity.service.updateAccount(trim, this.activity.avatarUrls[0], new AccountLoginCallback(this)));
    }
}
