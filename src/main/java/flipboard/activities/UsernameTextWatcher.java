package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Any username edit clears its field error and resets inProgress, lifting a block left by a taken
 * username.
 */
final class UsernameTextWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View view;

    UsernameTextWatcher(CreateAccountActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        CreateAccountActivity.clearFieldError(this.view);
        // Only this watcher resets inProgress; the other field watchers leave it as it is.
        this.activity.inProgress = false;
        this.activity.showProgress();
    }

}
