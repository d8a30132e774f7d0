/*
 * Holds the details of one issue report and its listener while the report is filed: the project,
 * summary, email, steps, difficulty, partner, feed and item data, and a screenshot file. All
 * fields are final and set once in the constructor. The outcome is forwarded to the listener, with
 * onKeyReceived going to onIssueId and onRequestFailed going to onError. The holder keeps no state
 * of its own about whether filing has finished.
 */
package flipboard.service;

import android.content.Context;

import java.io.File;

/**
 * Holds the details of an issue report, and its listener, while it is filed.
 */
final class AccountCreateCallback {
    final IssueReportListener observer;
    final String projectId;
    final String summary;
    final String email;
    final String steps;
    final String difficulty;
    final String partnerId;
    final String amlUrl;
    final String feedId;
    final String feedData;
    final String itemData;
    final File screenshotFile;

    /**
     * Only the listener and the report details are kept in fields.
     */
    AccountCreateCallback(FlipboardService service, IssueReportListener observer, Context context, String projectId, String summary, String issueType, String email, String steps, String difficulty, String partnerId, String amlUrl, String feedId, String feedData, String itemData, File screenshotFile) {
        this.observer = observer;
        this.projectId = projectId;
        this.summary = summary;
        this.email = email;
        this.steps = steps;
        this.difficulty = difficulty;
        this.partnerId = partnerId;
        this.amlUrl = amlUrl;
        this.feedId = feedId;
        this.feedData = feedData;
        this.itemData = itemData;
        this.screenshotFile = screenshotFile;
    }

    /** The issue was filed under this key. */
    final void onKeyReceived(String key) {
        // The key is passed to the listener as the issue's id.
        observer.onIssueId(key);
    }

    final void onRequestFailed(String message) {
        // The failure message goes to the listener as it is.
        observer.onError(message);
    }
}
