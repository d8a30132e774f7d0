/*
 * Keeps the login button enabled only while both the email and password fields hold at least one
 * character. The check is recomputed after every edit to a field this watcher is attached to.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Length counts spaces, so an email of only spaces enables the button even though
        // LoginClickListener trims it to empty.
        this.activity.loginButton.setEnabled(this.activity.emailField.length() > 0 && this.activity.passwordField.length() > 0);
    }
}
