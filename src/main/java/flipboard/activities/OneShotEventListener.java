/*
 * Waits for the next top-level invalidation from the content drawer, runs the stored action on the
 * main thread, then removes itself from the drawer's listeners so the action runs only once.
 */
package flipboard.activities;

import flipboard.service.ServiceEvent;
import flipboard.util.Callback;

final class OneShotEventListener implements Callback {
    final ContentDrawerActivity activity;
    final Runnable action;

    OneShotEventListener(ContentDrawerActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onEvent(Object sender, Object event, Object argument) {
        switch ((ServiceEvent) event) {
            default:
                // All other events are ignored and leave the listener registered.
                break;
            case TOPLEVEL_INVALIDATED:
                activity.service.runOnMainThread(action);
                activity.service.getContentDrawer().removeListener(this);
                break;
        }
    }
}
