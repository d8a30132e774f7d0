/*
 * One object is both the dialog button and the callback of the removeFromCollection request it
 * starts. The click unpins the item locally, a success flags the section dirty, and a failure
 * restores the pin.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.Collections;

import flipboard.json.AccountMap;
import flipboard.model.FeedItem;
import flipboard.service.LoadCallback;

/**
 * Marks an item that was marked read as unread again, here and on the server.
 */
final class MarkUnreadDialogListener implements DialogInterface.OnClickListener, LoadCallback {
    final FeedActivity activity;
    final FeedItem item;

    MarkUnreadDialogListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    /**
     * Neither the dialog nor which is read, so callers may pass null and 0.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // An item still waiting in the queue is taken out, so a later flush does not mark it read
        // again; the pin is what lets flushOrQueue queue it once more.
        this.activity.pendingItems.remove(this.item.identifier);
        this.item.isPinned = false;
        // The removal targets the section's active id with a one-item list.
        this.activity.service.getBaseContext().removeFromCollection(this.activity.user, this.activity.section.getActiveId(), Collections.singletonList(this.item), this);
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        this.activity.section.setDirty(true);
    }

    @Override
    public final void onFailure(String message) {
        // The server still has the item as read.
        this.item.isPinned = true;
        // The queue entry removed in onClick is not put back.
        this.activity.logger.log("failed to mark %s unread: %s", this.item.identifier, message);
    }
}
