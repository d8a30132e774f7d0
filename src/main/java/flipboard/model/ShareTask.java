/*
 * Main-thread runnable queued by FeedItem.refreshSocial that makes sure the social log holds a
 * share by the item's service account. If none is found it puts a new share record first and
 * raises shareCount; listeners are notified in every case.
 */
package flipboard.model;

import flipboard.service.Account;
import flipboard.service.FlipboardService;

import java.util.Iterator;
import java.util.List;

final class ShareTask implements Runnable {
    final FeedItem item;

    ShareTask(FeedItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        item.ensureSocialState();
        Account account = FlipboardService.instance.getSession().getAccountByService(item.serviceId);
        ActivityLog socialLog = item.socialState;
        boolean found;
        // With no account for this service the search is skipped and found stays false, so a
        // record is always added.
        if (account != null) {
            FlipboardService.instance.getSession();
            found = false;
            List actions = socialLog.actions;
            ActionRecord action;
            // The loop ends at the first matching share.
            for (Iterator i = actions.iterator(); !found && i.hasNext(); ) {
                action = (ActionRecord) i.next();
                if ("share".equals(action.action.toString()) && account.matches(action.name, action.iconUrl))
                    found = true;
            }
        } else {
            found = false;
        }
        if (!found) {
            ActionRecord shareAction = (new ActionRecord()).populate(String.valueOf("share"), null, account);
            socialLog.actions.add(0, shareAction);
            socialLog.shareCount++;
        }
        item.notifyListeners();
    }
}
