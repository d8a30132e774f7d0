/*
 * Hides the commentary view (8 is GONE) once CommentaryCallback gives up after failed fetch
 * retries.
 */
package flipboard.activities;

final class HideCommentaryViewOnFailRunnable implements Runnable {
    final CommentaryCallback callback;

    HideCommentaryViewOnFailRunnable(CommentaryCallback commentaryCallback) {
        this.callback = commentaryCallback;
    }

    public final void run() {
        this.callback.view.setVisibility(8);
    }
}
