/*
 * When the username field loses focus with non-blank text, starts an availability check whose
 * answer comes back through UsernameCheckCallback.
 */
package flipboard.activities;

import android.view.View;
import flipboard.app.R;

final class UsernameFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View view;

    UsernameFocusListener(CreateAccountActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String username = this.activity.usernameField.getText().toString().trim();
        // The name is trimmed, so whitespace-only input starts no check, and gaining focus never
        // starts one.
        if (!hasFocus && username.length() > 0) {
            CreateAccountActivity.findChildView(this.view, R.id.fieldProgressIndicator);
            this.activity.service.checkUsernameAvailability(username, new UsernameCheckCallback(this));
        }
    }
}
