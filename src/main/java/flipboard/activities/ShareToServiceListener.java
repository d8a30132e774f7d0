package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;
import flipboard.service.Account;

/**
 * Offers to follow the item's author with the given account, in the activity's current section.
 */
final class ShareToServiceListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;
    final Account service;

    ShareToServiceListener(FeedActivity feedActivity, FeedItem feedItem, Account account) {
        this.activity = feedActivity;
        this.item = feedItem;
        this.service = account;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The section is read at click time, not when the listener was built.
        this.activity.showFollowDialog(this.item, this.service, this.activity.section);
    }
}
