/*
 * Load callback for one batch of read items that trims the activity's pending queue and clears its
 * flushing flag.
 */
package flipboard.activities;

import java.util.List;

import flipboard.json.AccountMap;
import flipboard.model.FeedItem;
import flipboard.service.LoadCallback;

/**
 * Result of sending the queued read items: sent items leave the queue; after a failure they stay
 * queued for the next flush. Either way the next flush may start.
 */
final class MarkReadCallback implements LoadCallback {
    final FeedActivity activity;
    /**
     * The batch the request sent; each element is cast to FeedItem.
     */
    final List items;

    MarkReadCallback(FeedActivity feedActivity, List list) {
        this.activity = feedActivity;
        this.items = list;
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        for (Object item : this.items) {
            this.activity.pendingItems.remove(((FeedItem) item).identifier);
        }
        // Cleared only after the queue is trimmed, so a flush starting next no longer sees the
        // sent items.
        this.activity.flushing.set(false);
    }

    @Override
    public final void onFailure(String message) {
        this.activity.logger.log("failed to mark %s items read: %s", this.items.size(), message);
        this.activity.flushing.set(false);
    }
}
