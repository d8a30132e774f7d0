package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

/**
 * Hides the item; RemoveItemListener and DeleteItemListener make the same call.
 */
final class HideItemListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    HideItemListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startCompose(this.item);
    }
}
