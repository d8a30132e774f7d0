/*
 * Dialog cancel listener whose onCancel does nothing, so a cancel only closes the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final ReportIssueActivity activity;

    NoOpCancelListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
