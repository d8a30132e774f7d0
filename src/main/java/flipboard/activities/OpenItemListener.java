/*
 * Dialog click handler that opens the stored item in the feed activity, using the activity's
 * section as read at click time.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

final class OpenItemListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    OpenItemListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.openItem(this.item, this.activity.section);
    }
}
