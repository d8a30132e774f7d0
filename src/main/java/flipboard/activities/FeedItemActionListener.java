/*
 * Menu click handler that passes its captured item to the feed activity's showShareOptions.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * The share entry of the action bar: offers the repost to the item's service and the share to
 * other apps.
 */
final class FeedItemActionListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    /**
     * Fixed when the handler is built, so the click acts on this item, not on what the activity
     * shows at click time.
     */
    final FeedItem item;

    FeedItemActionListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showShareOptions(this.item);
        return true;
    }
}
