/*
 * Runs after a failed comment post. It removes the locally added comment from the primary item
 * and, if the activity is still running, shows a failure dialog with a single OK button.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.tracking.HttpNetworkClient;

final class PostResultDialogRunnable implements Runnable {
    final PostCommentCallback callback;

    PostResultDialogRunnable(PostCommentCallback postCommentCallback) {
        this.callback = postCommentCallback;
    }

    public final void run() {
        // The rollback runs even when the activity has stopped, and only the dialog depends on it
        // still running.
        this.callback.parent.activity.primaryItem.removeComment(this.callback.comment);
        if (this.callback.parent.activity.running) {
            // The message blames the server while the network is available, and shows the
            // no-network text otherwise.
            AlertDialog create = new CustomDialogBuilder(this.callback.parent.activity).setTitle(R.string.comment_failed_title).setMessage(this.callback.parent.activity.getString(HttpNetworkClient.instance.isAvailable() ? R.string.comment_failed_message : R.string.comment_failed_no_network)).setPositiveButton(R.string.ok, null).create();
            this.callback.parent.activity.showDialogSafely(create);
        }
    }
}
