/*
 * Main-thread step posted by IssueCreationCallback.onCreated. It closes the sending dialog, then
 * shows the confirm alert naming the issue id and the user it was filed as.
 */
package flipboard.activities;

import flipboard.util.StringUtil;

final class IssueCreatedRunnable implements Runnable {
    final IssueCreationCallback callback;

    IssueCreatedRunnable(IssueCreationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.dismissDialogSafely(callback.activity.sendingDialog);
        callback.activity.confirmBuilder.setMessage(StringUtil.format(
                "Created issue with id %s as user %s", callback.issueId, callback.userName));
        callback.activity.showAlert(callback.activity.confirmBuilder);
    }
}
