/*
 * Handles the result of sharing an item through an account. On success it shows the account's
 * article URL on the main thread through ShareSuccessRunnable, which also refreshes the item's
 * social data. On failure it logs the item identifier and message, then shows an error toast whose
 * wording depends on the account's timeLabel.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.app.R;
import flipboard.json.AccountMap;
import flipboard.gui.IconToast;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.LoadCallback;
import flipboard.util.Logger;

final class ShareCallback implements LoadCallback {
    final FeedActivity activity;
    final Article account;
    final FeedItem item;

    ShareCallback(FeedActivity feedActivity, FeedItem feedItem, Article article) {
        this.activity = feedActivity;
        this.item = feedItem;
        this.account = article;
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        // log arguments are prepared here but nothing is written
        Logger logger = this.activity.logger;
        Object[] logArgs = {this.item.identifier};
        // A null article URL means no confirmation and no social refresh, even though the share
        // succeeded.
        String articleUrl = this.account.getArticleUrl();
        if (articleUrl != null) {
            this.activity.service.runOnMainThread(new ShareSuccessRunnable(this, articleUrl));
        }
    }

    @Override
    public final void onFailure(String message) {
        this.activity.logger.log("failed to share %s: %s", this.item.identifier, message);
        Context context = this.activity;
        String errorMessage;
        // "retweet" maps to retweetFailed, "reblog" to reblogFailed and "repost" to repostFailed;
        // any other value, or null, gives shareFailed, so "like" shows shareFailed.
        if (this.account.timeLabel != null) {
            if (this.account.timeLabel.equals("retweet")) {
                errorMessage = context.getString(R.string.retweetFailed);
            } else if (this.account.timeLabel.equals("reblog")) {
                errorMessage = context.getString(R.string.reblogFailed);
            } else if (this.account.timeLabel.equals("repost")) {
                errorMessage = context.getString(R.string.repostFailed);
            } else {
                errorMessage = context.getString(R.string.shareFailed);
            }
        } else {
            errorMessage = context.getString(R.string.shareFailed);
        }
        // Unlike success, the toast is shown here directly rather than posted, so onFailure must
        // be called on a thread that can show UI.
        IconToast.showError(this.activity, errorMessage);
    }
}
