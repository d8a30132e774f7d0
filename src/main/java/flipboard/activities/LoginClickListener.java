/*
 * Login button handler. It reads the trimmed email and the raw password, shows a cancellable
 * logging-in dialog, and starts the login through the service with a result listener. A shared
 * AtomicReference ties these together: the request task returned by the login call is stored in
 * it, and the cancel listener reads it to cancel that request.
 */
package flipboard.activities;

import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import flipboard.app.R;
import flipboard.gui.dialog.MessageDialog;
import flipboard.tracking.UsageEvent;

final class LoginClickListener implements View.OnClickListener {
    /**
     * Replaced on every click. The cancel and result listeners read this field, so they act on the
     * dialog from the most recent click.
     */
    MessageDialog dialog;
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        String trim = this.activity.emailField.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent exactly as typed.
        String obj = this.activity.passwordField.getText().toString();
        this.activity.emailField.clearFocus();
        this.activity.passwordField.clearFocus();
        AtomicReference atomicReference = new AtomicReference();
        this.dialog = new MessageDialog(this.activity, R.string.logging_in_message);
        this.dialog.setOnCancelListener(new LoginCancelListener(this, atomicReference));
        this.activity.showDialogSafely(this.dialog);
        // The observer is stored on the activity and handed to loginWithOptions as its callback.
        this.activity.observer = new LoginResultListener2(this, atomicReference, trim, obj);
        UsageEvent.logEventValue("FlipLogin Submit", "service", "flipboard");
        atomicReference.set(this.activity.service.loginWithOptions(trim, obj, false, this.activity.observer));
    }
}
