/*
 * Main-thread step for a failed issue report. It closes the sending dialog and shows the confirm
 * dialog with the error text as its message.
 */
package flipboard.activities;

final class IssueErrorRunnable implements Runnable {
    final IssueCreationCallback callback;
    final String message;

    IssueErrorRunnable(IssueCreationCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.activity.dismissDialogSafely(callback.activity.sendingDialog);
        callback.activity.confirmDialog.setMessage(message);
        callback.activity.showDialogSafely(callback.activity.confirmDialog);
    }
}
