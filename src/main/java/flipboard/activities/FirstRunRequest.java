/*
 * Holder grouping a first-run activity with a set of pending items, a Pairs request and the
 * observer tracking them; it has no behaviour of its own.
 */
package flipboard.activities;

import java.util.Set;

import flipboard.model.Pairs;

final class FirstRunRequest {
    final FirstRunActivity activity;
    FirstRunUpdateObserver observer;
    Pairs request;
    Set pendingItems;

    public FirstRunRequest(FirstRunActivity firstRunActivity, Set set, Pairs pairs, FirstRunUpdateObserver firstRunUpdateObserver) {
        this.activity = firstRunActivity;
        this.pendingItems = set;
        this.request = pairs;
        this.observer = firstRunUpdateObserver;
    }
}
