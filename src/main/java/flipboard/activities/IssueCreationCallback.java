/*
 * Receives the stages of an issue report and hands each UI step to the main thread through the
 * activity's service. onUserName and onIssueId only record values, and the success runnables read
 * them later. For those values to appear in the confirmation text, both must arrive before
 * onCreated or onCreatedWithoutScreenshot. onError, onCreated and onCreatedWithoutScreenshot each
 * post exactly one runnable, which closes the sending dialog and shows the outcome.
 */
package flipboard.activities;

import flipboard.service.IssueReportListener;
import flipboard.util.Logger2;

final class IssueCreationCallback implements IssueReportListener {
    String issueId;
    final ReportIssueActivity activity;
    final String screenshotUrl;
    String userName;

    IssueCreationCallback(ReportIssueActivity activity, String screenshotUrl) {
        this.activity = activity;
        this.screenshotUrl = screenshotUrl;
        // The default name stays in the confirmation text until onUserName replaces it.
        userName = "jira-bot";
    }

    @Override
    public final void onUserName(String username) {
        Logger2 logger = ReportIssueActivity.LOG_TAG;
        Object[] objArray = new Object[1];
        objArray[0] = username;
        this.userName = username;
    }

    @Override
    public final void onUploadStarted() {
        Logger2 logger = ReportIssueActivity.LOG_TAG;
        Object[] objArray = new Object[1];
        objArray[0] = this.screenshotUrl;
    }

    @Override
    public final void onIssueId(String issueId) {
        this.issueId = issueId;
    }

    @Override
    public final void onError(String errorMessage) {
        Logger2 logger = ReportIssueActivity.LOG_TAG;
        String logMessage = "Error: " + errorMessage;
        // The message is handed to the runnable, which shows it on the main thread.
        this.activity.service.runOnMainThread(new IssueErrorRunnable(this, errorMessage));
    }

    @Override
    public final void onCreated() {
        // switch to UI thread
        this.activity.service.runOnMainThread(new IssueCreatedRunnable(this) );
    }

    @Override
    public final void onCreatedWithoutScreenshot(String message) {
        this.activity.service.runOnMainThread(new IssueCreatedNoScreenshotRunnable(this, message));
    }
}
