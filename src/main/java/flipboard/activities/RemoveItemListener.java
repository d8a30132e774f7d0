package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

/**
 * Same action as HideItemListener: it opens the compose screen for the item.
 */
final class RemoveItemListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    RemoveItemListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startCompose(this.item);
    }
}
