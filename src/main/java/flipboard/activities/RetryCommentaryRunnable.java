/*
 * Repeats a commentary fetch for CommentaryCallback, using the stored request and items and
 * passing the listener it was given. It does nothing if the activity has stopped running by the
 * time the delay ends.
 */
package flipboard.activities;

import flipboard.service.ResultCallback;

import java.util.ArrayList;

final class RetryCommentaryRunnable implements Runnable {
    final CommentaryCallback callback;
    private final ResultCallback listener;

    RetryCommentaryRunnable(CommentaryCallback commentaryCallback, ResultCallback resultCallback) {
        this.callback = commentaryCallback;
        this.listener = resultCallback;
    }

    public final void run() {
        if (this.callback.activity.running) {
            // Each retry gets a fresh copy of the item list.
            this.callback.activity.service.getSocialManager().fetchCommentary(this.callback.request, new ArrayList(this.callback.items), this.listener);
        }
    }
}
