/*
 * When the email field loses focus with non-blank text, marks its row valid or invalid according
 * to the activity's isEmailValid check.
 */
package flipboard.activities;

import android.view.View;
import android.widget.ImageView;
import flipboard.app.R;

final class EmailFocusListener implements View.OnFocusChangeListener {
    final CreateAccountActivity activity;
    final View view;

    EmailFocusListener(CreateAccountActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Blank or whitespace-only input leaves the indicator untouched, so an empty email gets no
        // mark.
        if (!hasFocus && this.activity.emailField.getText().toString().trim().length() > 0) {
            ImageView emailCheck = (ImageView) CreateAccountActivity.findChildView(this.view, R.id.fieldOkIndicator);
            emailCheck.setImageResource(this.activity.isEmailValid() ? flipboard.app.R.drawable.fieldValid : flipboard.app.R.drawable.fieldInvalid);
        }
    }
}
