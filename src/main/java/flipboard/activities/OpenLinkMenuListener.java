/*
 * Menu click handler that reuses the dialog handler OpenSourceListener, building a fresh one for
 * each click with the captured activity and item.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * Opens the item's source in a browser, as the options dialog entry does.
 */
final class OpenLinkMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    OpenLinkMenuListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog entry does not use its dialog, so none is passed.
        new OpenSourceListener(this.activity, this.item).onClick(null, 0);
        // The click counts as consumed whatever the dialog handler did.
        return true;
    }
}
