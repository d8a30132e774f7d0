/*
 * Menu click handler that calls the feed activity's shareCurrentItem; no item is captured, so the
 * item is the one current at click time.
 */
package flipboard.activities;

import android.view.MenuItem;

/**
 * The repost entry of the action bar: reposts the item the activity shows now.
 */
final class FeedRefreshMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;

    FeedRefreshMenuListener(FeedActivity feedActivity) {
        this.activity = feedActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.shareCurrentItem();
        return true;
    }
}
