/*
 * Main-thread runnable queued by FeedItem.updateSocialState. It installs a newly fetched social
 * log and keeps the item's existing actions that the new log lacks. It then records the fetch time
 * in cachedAt, recomputes isLiked and notifies listeners.
 */
package flipboard.model;

import flipboard.service.Account;
import flipboard.service.FlipboardService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MergeCommentsTask implements Runnable {
    final FeedItem item;

    final ActivityLog socialState;

    final long timestamp;

    MergeCommentsTask(FeedItem item, ActivityLog socialState, long timestamp) {
        this.item = item;
        this.socialState = socialState;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        item.ensureSocialState();
        ActivityLog current = item.socialState;
        ActivityLog incoming = socialState;
        // Carry over actions of the current state that the new state lacks
        Set seen = new HashSet(incoming.actions.size());
        for (ActionRecord record : (List<ActionRecord>) incoming.actions) {
            // Actions are matched by their toString text, so two records with identical text count
            // as the same action.
            seen.add(record.toString());
        }
        for (ActionRecord record : (List<ActionRecord>) current.actions) {
            if (seen.add(record.toString())) {
                // Carried-over actions go at the end, after the fetched ones; a duplicate within
                // the current log is added only once, because the second add to the set returns
                // false.
                incoming.actions.add(record);
            }
        }
        // The incoming log object itself becomes the item's state, and its counters are kept as
        // fetched; the carried-over actions do not adjust them.
        item.socialState = incoming;
        item.cachedAt = timestamp;
        Account account = FlipboardService.instance.getSession().getAccountByService(item.serviceId);
        item.isLiked = item.socialState.hasLikeFrom(account);
        item.notifyListeners();
    }
}
