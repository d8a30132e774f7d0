/*
 * Starts account creation when the button is pressed, unless the service reports it is busy. It
 * reads four fields, shows a progress dialog whose cancel listener shares an AtomicReference with
 * this method, then starts the request and stores its task in that reference so a cancel can reach
 * it.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.dialog.MessageDialogFragment;

import java.util.concurrent.atomic.AtomicReference;
import flipboard.app.R;

final class CreateAccountClickListener implements View.OnClickListener {
    final CreateAccountActivity activity;

    CreateAccountClickListener(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.service.isBusy()) {
            String username = this.activity.usernameField.getText().toString().trim();
            String password = this.activity.passwordField.getText().toString();
            String email = this.activity.emailField.getText().toString().trim();
            // The fourth field holds the real name; it is trimmed, the password is not.
            String confirmPassword = this.activity.confirmPasswordField.getText().toString().trim();
            // Blank optional fields are passed as null, not as empty strings.
            if (email.length() == 0) {
                email = null;
            }

            if (confirmPassword.length() == 0) {
                confirmPassword = null;

            }

            // The reference starts empty and is filled only after createAccount returns, so a
            // cancel that arrives earlier finds null and cancels nothing.
            final AtomicReference requestRef = new AtomicReference();
            MessageDialogFragment progressDialog = new MessageDialogFragment();
            progressDialog.setMessageRes(R.string.creatingAccount);
            progressDialog.setListener(new CreateAccountProgressListener(this, requestRef));

            progressDialog.a(this.activity.f(), "progress");
            TaskStateHandler taskStateHandler = new TaskStateHandler(this);
            // The first entry of avatarUrls is passed as the target service argument.
            String targetService = this.activity.avatarUrls[0];
            requestRef.set(this.activity.service.createAccount(username, password, email, confirmPassword, targetService, taskStateHandler));
        }
    }
}
