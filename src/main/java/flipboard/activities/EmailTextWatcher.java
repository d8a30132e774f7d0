/*
 * Watches the email field's text; only afterTextChanged acts, once for each edit.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Clears the email error on edit and refreshes the progress state, leaving inProgress
 * unchanged.
 */
final class EmailTextWatcher implements TextWatcher {
    final CreateAccountActivity activity;
    final View view;

    EmailTextWatcher(CreateAccountActivity activity, View view) {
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
        // clearFieldError runs first, so the row's error mark is already gone when showProgress is
        // called.
        CreateAccountActivity.clearFieldError(this.view);
        this.activity.showProgress();
    }

}
