/*
 * Menu click handler that reuses the dialog handler ReadLaterListener, building a fresh one for
 * each click; any login prompt comes from that handler.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * Saves the item for later, as the options dialog entry does; without an account it asks the user
 * to log in first.
 */
final class ReadLaterMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ReadLaterMenuListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog entry does not use its dialog, so none is passed.
        new ReadLaterListener(this.activity, this.item).onClick(null, 0);
        // The click counts as consumed whatever the dialog handler did.
        return true;
    }
}
