/*
 * Dialog click handler that asks the service's base context to fetch the article for the item,
 * with the supplied LoadCallback receiving the result.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;
import flipboard.service.LoadCallback;

final class SubmitShareListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final LoadCallback callback;
    final FeedItem item;

    SubmitShareListener(FeedActivity feedActivity, FeedItem feedItem, LoadCallback loadCallback) {
        this.activity = feedActivity;
        this.item = feedItem;
        this.callback = loadCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The feed activity's user and section are read at click time, not when the listener is
        // built.
        this.activity.service.getBaseContext().fetchArticle(this.activity.user, this.activity.section, this.item, this.callback);
    }
}
