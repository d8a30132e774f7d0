/*
 * Main-thread runnable queued by FeedItem.setLiked that makes the current account's like in the
 * social log match the requested state. Unliking removes that account's first like record and
 * lowers itemCount; liking adds a new record at the front and raises it. isLiked is then read back
 * from the log, and listeners are notified only when it changed.
 */
package flipboard.model;

import flipboard.service.Account;
import flipboard.service.FlipboardService;

import java.util.Iterator;
import java.util.List;

final class LikeTask implements Runnable {
    final FeedItem item;

    final boolean liked;

    LikeTask(FeedItem item, boolean liked) {
        this.item = item;
        this.liked = liked;
    }

    @Override
    public final void run() {
        boolean prevLiked = item.isLiked();
        item.ensureSocialState();
        Account account = FlipboardService.instance.getSession().getAccountByService(item.serviceId);
        ActivityLog socialLog = item.socialState;
        // Nothing is edited when the log already agrees, so repeated calls neither add duplicate
        // likes nor drive the count down.
        if (liked != socialLog.hasLikeFrom(account))
            if (!liked) {
                List list = socialLog.actions;
                ActionRecord record;
                for (Iterator i = list.iterator(); i.hasNext(); ) {
                    record = (ActionRecord) i.next();
                    if ("like".equals(record.action.toString()) && account.matches(record.name, record.iconUrl)) {
                        i.remove();
                        socialLog.itemCount--;
                        // Stops after one record, so only a single like is removed.
                        break;
                    }
                }
            } else {
                ActionRecord likeAction = (new ActionRecord()).populate(String.valueOf("like"), null, account);
                socialLog.actions.add(0, likeAction);
                socialLog.itemCount++;
            }
        item.isLiked = item.socialState.hasLikeFrom(account);
        if (prevLiked != item.isLiked)
            item.notifyListeners();
    }
}
