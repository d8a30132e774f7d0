/*
 * Main-thread step for an issue that was created without an uploaded screenshot. It closes the
 * sending dialog, then shows the confirm alert with the issue id, the user name and the reason
 * given by onCreatedWithoutScreenshot.
 */
package flipboard.activities;

import flipboard.util.StringUtil;

final class IssueCreatedNoScreenshotRunnable implements Runnable {
    final IssueCreationCallback callback;
    final String reason;

    IssueCreatedNoScreenshotRunnable(IssueCreationCallback callback, String reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public final void run() {
        callback.activity.dismissDialogSafely(callback.activity.sendingDialog);
        callback.activity.confirmBuilder.setMessage(StringUtil.format(
                "Created issue with id %s as user %s. No screenshot uploaded because %s",
                callback.issueId, callback.userName, reason));
        callback.activity.showAlert(callback.activity.confirmBuilder);
    }
}
