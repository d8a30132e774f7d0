/*
 * Menu click handler that reuses MarkUnreadDialogListener, building a fresh one for each click,
 * which then also receives the server's answer.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem;

/**
 * Marks the item unread again, as the options dialog entry does.
 */
final class MarkUnreadMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem item;

    MarkUnreadMenuListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The dialog entry does not use its dialog, so none is passed.
        new MarkUnreadDialogListener(this.activity, this.item).onClick(null, 0);
        // The click counts as consumed whatever the outcome.
        return true;
    }
}
