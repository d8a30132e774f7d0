/*
 * Menu click handler that reuses the dialog handler OpenItemListener, building a fresh one for
 * each click with the captured activity and item.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * Opens the item within the activity's current section, as the options dialog entry does.
 */
final class FeedItemOpenListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    FeedItemOpenListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog entry does not use its dialog, so none is passed.
        new OpenItemListener(this.activity, this.item).onClick(null, 0);
        // The click counts as consumed whatever the dialog handler did.
        return true;
    }
}
