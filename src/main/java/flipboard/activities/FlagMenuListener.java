/*
 * Menu click handler that reuses the dialog handler FlagItemListener, building a fresh one for
 * each click; the confirmation belongs to that handler.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * Asks for confirmation and flags the item, as the options dialog entry does.
 */
final class FlagMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    FlagMenuListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog entry does not use its dialog, so none is passed.
        new FlagItemListener(this.activity, this.item).onClick(null, 0);
        // The click counts as consumed whatever the dialog handler did.
        return true;
    }
}
