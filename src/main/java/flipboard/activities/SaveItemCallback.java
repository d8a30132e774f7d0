/*
 * Handles the result of saving an item. Both outcomes move to the main thread before touching the
 * UI: success posts SaveSuccessRunnable, and failure logs the destination, the item's domainUrl
 * and the message before posting SaveFailureRunnable.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.model.FeedItem;
import flipboard.service.LoadCallback;

final class SaveItemCallback implements LoadCallback {
    final FeedActivity activity;
    final String destination;
    final FeedItem item;
    final String title;

    /**
     * The second argument becomes title, which appears in the overlay, and the third becomes
     * destination, which is only logged; swapping them changes the text the user sees.
     */
    SaveItemCallback(FeedActivity feedActivity, String str, String str2, FeedItem feedItem) {
        this.activity = feedActivity;
        this.title = str;
        this.destination = str2;
        this.item = feedItem;
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        this.activity.service.runOnMainThread(new SaveSuccessRunnable(this));
    }

    @Override
    public final void onFailure(String message) {
        this.activity.logger.log("failed to save item to %s [%s]: %s", this.destination, this.item.domainUrl, message);
        this.activity.service.runOnMainThread(new SaveFailureRunnable(this));
    }
}
