/*
 * Dialog click handler that makes the same toggleArchive call as ArchiveItemListener, ignoring the
 * clicked button and index.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

final class UnarchiveItemListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    UnarchiveItemListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.toggleArchive(this.item);
    }
}
