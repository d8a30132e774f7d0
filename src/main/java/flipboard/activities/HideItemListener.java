package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

/**
 * Opens the compose screen with the item as its reference, for the options entry named for the
 * item's service; RemoveItemListener and DeleteItemListener make the same call.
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
