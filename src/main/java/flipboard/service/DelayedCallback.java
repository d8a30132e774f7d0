/*
 * Wraps a ResultCallback for an ActivityCache request. On a result or an error it schedules a
 * RemoveDelayedEntryTask and forwards to the wrapped callback; the task removes the request's ids
 * from the owner's seenIds one second later. A result is also cached into the owner after it is
 * forwarded.
 */
package flipboard.service;

import flipboard.model.ItemList2;

import java.util.List;

final class DelayedCallback implements ResultCallback {
    final ResultCallback callback;
    final List list;

    final ActivityCache owner;
    DelayedCallback(ActivityCache owner, List list, ResultCallback callback) {
        super();
        this.owner = owner;
        this.list = list;
        this.callback = callback;
    }

    private void scheduleRemoval() {
        FlipboardService.instance.timer.schedule(new RemoveDelayedEntryTask(this), 1000L);
    }

    @Override  // flipboard.service.ResultCallback
    public final void onError(String arg2) {
        this.scheduleRemoval();
        this.callback.onError(arg2);
    }

    @Override  // flipboard.service.ResultCallback
    public final void onResult(Object arg4) {
        ItemList2 items = (ItemList2)arg4;
        this.scheduleRemoval();
        this.callback.onResult(items);
        ActivityCache.cacheActivities(this.owner, items);
    }
}
