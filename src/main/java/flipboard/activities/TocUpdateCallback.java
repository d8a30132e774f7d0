/*
 * Passes each sync event to TOCActivity.handleSyncEvent. Only the second argument is used, and it
 * must be a SyncEvent.
 */
package flipboard.activities;

import flipboard.service.SyncEvent;
import flipboard.util.EventObserver;

final class TocUpdateCallback implements EventObserver {
    final TOCActivity activity;

    TocUpdateCallback(final TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(final Object o, final Object o2, final Object o3) {
        TOCActivity.handleSyncEvent(this.activity, (SyncEvent)o2);
    }
}
