/*
 * Callback that records the login status and message it is given, then posts itself to the main
 * thread, where it closes the progress and either finishes or warns.
 */
package flipboard.activities;

import android.support.v4.app.d;

import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.service.LoginStatus;
import flipboard.util.Callback;

/**
 * Result of creating the account: the progress closes; the screen ends once the new account is
 * the session, or tells why the creation failed.
 */
final class TaskStateHandler implements Callback, Runnable {
    final CreateAccountClickListener owner;
    private LoginStatus status;
    private String message;

    TaskStateHandler(CreateAccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object sender, Object event, Object data) {
        this.status = (LoginStatus) event;
        // Kept in fields because run reads them later, on the main thread.
        this.message = (String) data;
        FlipboardService.instance.runOnMainThread(this);
    }

    @Override
    public final void run() {
        CreateAccountActivity activity = this.owner.activity;
        d progress = (d) activity.f().a("progress");
        // The lookup under "progress" may give null, and then nothing is closed.
        if (progress != null) {
            progress.a();
        }
        // The given message shows only with FAILED_WITH_MESSAGE; other failures, or a null
        // message, get the create_account_failed string.
        if (this.status == LoginStatus.SUCCEEDED) {
            activity.finish();
        } else if (this.message != null && this.status == LoginStatus.FAILED_WITH_MESSAGE) {
            activity.getOverlayManager().showWarning(this.message);
        } else {
            activity.getOverlayManager().showWarning(activity.getString(R.string.create_account_failed));
        }
    }
}
