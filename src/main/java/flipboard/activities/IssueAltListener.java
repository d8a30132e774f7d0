package flipboard.activities;

import android.content.DialogInterface;

/**
 * Dialog button that sends the report through submitAlternate instead of the normal path.
 */
final class IssueAltListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    IssueAltListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.submitAlternate();
    }
}
