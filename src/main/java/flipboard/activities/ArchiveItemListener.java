/*
 * Dialog click handler that calls toggleArchive on the feed activity for its stored item, ignoring
 * which button and index fired it.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

final class ArchiveItemListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ArchiveItemListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.toggleArchive(this.item);
    }
}
