package flipboard.activities;

import android.content.DialogInterface;

/**
 * Button of the result dialog: closes the report screen.
 */
final class IssueAltListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    IssueAltListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
