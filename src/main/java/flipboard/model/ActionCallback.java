/*
 * Wraps a caller's callback for a like or unlike request: success is passed straight through, and
 * on failure the item's like state is reverted, but only if this wrapper is still the item's
 * pending callback.
 */
package flipboard.model;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;

final class ActionCallback implements LoadCallback {
    final FeedItem item;

    final LoadCallback callback;

    final boolean liked;

    ActionCallback(FeedItem item, LoadCallback callback, boolean liked) {
        this.item = item;
        this.callback = callback;
        this.liked = liked;
    }

    @Override
    public final void onSuccess(AccountMap params) {
        if (this.callback != null)
            callback.onSuccess(params);
    }

    @Override
    public final void onFailure(String status) {
        // A newer request replaces pendingCallback, so a late failure of an older request leaves
        // the newer like state alone.
        if (this == item.pendingCallback)
            item.setLiked(!liked);
        if (callback != null) {
            callback.onFailure(status);
        }
    }
}
