/*
 * Menu click handler that opens, through the detail activity, the item it was built with.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * The reply entry of a status item's detail: opens the item's social card, where replies are
 * written.
 */
final class DetailItemMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;
    final FeedItem item;

    DetailItemMenuListener(DetailActivity detailActivity, FeedItem feedItem) {
        this.activity = detailActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The same item fills both item arguments, and the section is read through a FeedActivity
        // cast, so the activity must also be one.
        this.activity.openItem(this.item, this.item, ((FeedActivity) this.activity).section);
        return true;
    }
}
