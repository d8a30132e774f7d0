/*
 * Translates sync events into user events on the service's event bus. Account additions and
 * removals forward the event payload, section changes are posted with no payload, and any other
 * state is ignored.
 */
package flipboard.service;

import flipboard.util.Callback;

final class ServiceEventListener implements Callback {
    final FlipboardService service;

    ServiceEventListener(FlipboardService flipboardManager) {
        this.service = flipboardManager;
    }

    @Override
    public final void onEvent(Object eventBus, Object subscriber, Object event) {
        // The SyncEvent arrives as the second argument; the third is the payload that is
        // forwarded.
        SyncEvent state = (SyncEvent) subscriber;
        switch (state) {
            case ACCOUNT_ADDED:
                this.service.eventBus.post(UserEvent.ADD_ACCOUNT, event);
                return;
            case ACCOUNT_REMOVED:
                this.service.eventBus.post(UserEvent.REMOVE_ACCOUNT, event);
                return;
            case SECTIONS_CHANGED:
                this.service.eventBus.post(UserEvent.SECTIONS_CHANGED, null);
                return;
            default:
                return;
        }
    }
}
