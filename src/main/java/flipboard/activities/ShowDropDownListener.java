/*
 * Click listener for the report screen's email field. It opens the field's suggestion drop-down,
 * but only while the field is still empty.
 */
package flipboard.activities;

import android.view.View;

final class ShowDropDownListener implements View.OnClickListener {
    final ReportIssueActivity activity;

    ShowDropDownListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.emailField.getText().length() == 0) {
            activity.emailField.showDropDown();
        }
    }
}
