/*
 * Menu click handler that passes its captured item to the feed activity's toggleLike and consumes
 * the click; the activity decides between like and unlike.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * The checkable like entry of the action bar: likes the item, or removes the like.
 */
final class FeedItemHideListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    FeedItemHideListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.toggleLike(this.item);
        return true;
    }
}
