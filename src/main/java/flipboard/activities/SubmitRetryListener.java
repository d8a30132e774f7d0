package flipboard.activities;

import android.content.DialogInterface;

/**
 * Dialog button that starts the submission again through retrySubmit.
 */
final class SubmitRetryListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    SubmitRetryListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.retrySubmit();
    }
}
