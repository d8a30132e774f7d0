/*
 * Main-thread runnable queued by FeedItem.setSocialState that replaces the item's social log
 * outright, recomputes isLiked and notifies listeners; it keeps no prior actions and leaves
 * cachedAt alone.
 */
package flipboard.model;

import flipboard.service.Account;
import flipboard.service.FlipboardService;

final class SetCommentsTask implements Runnable {
    final FeedItem item;

    final ActivityLog socialState;

    SetCommentsTask(FeedItem item, ActivityLog socialState) {
        this.item = item;
        this.socialState = socialState;
    }

    @Override
    public final void run() {
        item.socialState = socialState;
        Account account = FlipboardService.instance.getSession().getAccountByService(item.serviceId);
        item.isLiked = socialState.hasLikeFrom(account);
        item.notifyListeners();
    }
}
