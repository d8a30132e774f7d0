/*
 * Cancels the pending account creation request when its progress dialog is cancelled.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.service.BaseRequestTask;

import java.util.concurrent.atomic.AtomicReference;

final class CreateAccountProgressListener extends DialogListenerAdapter {
    final CreateAccountClickListener owner;
    final AtomicReference requestRef;

    CreateAccountProgressListener(CreateAccountClickListener owner, AtomicReference requestRef) {
        this.owner = owner;
        this.requestRef = requestRef;
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog) {
        // The reference is still empty if the dialog is cancelled before createAccount returns;
        // the cancel is then skipped, but the dialog call below still runs.
        if (this.requestRef.get() != null) {
            ((BaseRequestTask) this.requestRef.get()).cancel();
        }

        dialog.a();
    }
}
