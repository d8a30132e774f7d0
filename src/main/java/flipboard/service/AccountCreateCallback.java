package flipboard.service;

import android.content.Context;

import java.io.File;

/**
 * Holds the details of an issue report while it is filed, and passes each step's outcome on to
 * the report's listener.
 */
final class AccountCreateCallback {
    final FlipboardService service;
    final IssueReportListener observer;
    final Context context;
    final String projectId;
    final String summary;
    final String issueType;
    final String email;
    final String steps;
    final String difficulty;
    final String partnerId;
    final String amlUrl;
    final String feedId;
    final String feedData;
    final String itemData;
    final File screenshotFile;

    AccountCreateCallback(FlipboardService service, IssueReportListener observer, Context context, String projectId, String summary, String issueType, String email, String steps, String difficulty, String partnerId, String amlUrl, String feedId, String feedData, String itemData, File screenshotFile) {
        this.service = service;
        this.observer = observer;
        this.context = context;
        this.projectId = projectId;
        this.summary = summary;
        this.issueType = issueType;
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
        observer.onIssueId(key);
    }

    final void onRequestFailed(String message) {
        observer.onError(message);
    }

    final void onUploadStarted() {
        observer.onUploadStarted();
    }

    final void onCreated() {
        observer.onCreated();
    }

    final void onCreatedWithoutScreenshot(String message) {
        observer.onCreatedWithoutScreenshot(message);
    }
}
