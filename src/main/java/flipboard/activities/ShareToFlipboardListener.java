/*
 * Dialog click handler that shares the item through the account keyed "flipboard", whichever
 * button fired it.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

final class ShareToFlipboardListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ShareToFlipboardListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.shareToAccount("flipboard", this.item);
    }
}
