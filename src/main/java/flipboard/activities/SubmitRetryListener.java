package flipboard.activities;

import android.content.DialogInterface;

/**
 * Button of the discard dialog: closes the report screen without sending.
 */
final class SubmitRetryListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    SubmitRetryListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
