/*
 * Load callback for a like or unlike request that logs the outcome and, on a failure with a
 * message, shows that message as a warning toast.
 */
package flipboard.activities;

import flipboard.gui.IconToast;
import flipboard.json.AccountMap;
import flipboard.model.Article;
import flipboard.service.LoadCallback;

/**
 * Result of a like or unlike request. The item itself takes the like back on failure; this tells
 * the user why.
 */
final class LikeCallback implements LoadCallback {
    final FeedActivity activity;
    /**
     * True when the request was a like, false for an unlike; it picks the verb in both log lines.
     */
    final boolean liked;
    final Article article;

    LikeCallback(FeedActivity feedActivity, boolean liked, Article article) {
        this.activity = feedActivity;
        this.liked = liked;
        this.article = article;
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        this.activity.logger.log("%s on %s", this.liked ? "liked" : "unliked", this.article.sourceName);
    }

    @Override
    public final void onFailure(String message) {
        this.activity.logger.log("failed to %s on %s: %s", this.liked ? "like" : "unlike", this.article.sourceName, message);
        // A null message is logged only.
        if (message != null) {
            IconToast.showWarning(this.activity, message);
        }
    }
}
