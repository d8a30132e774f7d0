/*
 * Dialog button that sends the issue report by calling the activity's sendIssue with a null
 * argument.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class SendIssueListener implements DialogInterface.OnClickListener {
    final ReportIssueActivity activity;

    SendIssueListener(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sendIssue(null);
    }
}
