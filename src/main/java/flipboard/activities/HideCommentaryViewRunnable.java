/*
 * Hides the commentary view (8 is GONE) after CommentaryCallback receives a commentary result.
 */
package flipboard.activities;

final class HideCommentaryViewRunnable implements Runnable {
    final CommentaryCallback callback;

    HideCommentaryViewRunnable(CommentaryCallback commentaryCallback) {
        this.callback = commentaryCallback;
    }

    public final void run() {
        this.callback.view.setVisibility(8);
    }
}
