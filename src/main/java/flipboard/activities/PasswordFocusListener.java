/*
 * Checks the password length when its field loses focus: a password that is too short gets an
 * error text, any other gets a valid mark, and an empty field gets neither.
 */
package flipboard.activities;

import android.view.View;
import android.widget.ImageView;

import flipboard.gui.TextTarget;
import flipboard.app.R;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View view;

    PasswordFocusListener(CreateAccountActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The password is not trimmed, so spaces count toward its length.
            String password = this.activity.passwordField.getText().toString();
            if (password.length() > 0) {
                // The bound is exclusive: a password whose length equals minPasswordLength passes
                // and gets the valid mark.
                if (password.length() < CreateAccountActivity.minPasswordLength) {
                    // Neither branch resets the other indicator; PasswordTextWatcher clears the
                    // row through clearFieldError on the next edit.
                    TextTarget passwordError = (TextTarget) CreateAccountActivity.findChildView(this.view, R.id.fieldErrorIndicator);
                    passwordError.setText(this.activity.getResources().getString(R.string.passwordTooShort));
                } else {
                    ImageView passwordCheck = (ImageView) CreateAccountActivity.findChildView(this.view, R.id.fieldOkIndicator);
                    passwordCheck.setImageResource(flipboard.app.R.drawable.fieldValid);
                }
            }
        }
    }
}
