/*
 * Dispatches content drawer service events to the drawer activity. Each event that changes what
 * the drawer shows becomes a runnable posted through runOnMainThread, so view work happens there,
 * while a sections reset only asks the content drawer to reload. The event payload in data goes to
 * the runnable unchanged, and the runnable casts it.
 */
package flipboard.activities;

import flipboard.service.ContentDrawerHandler;
import flipboard.service.ServiceEvent;
import flipboard.util.Callback;
import flipboard.util.Logger;

final class ContentDrawerEventListener implements Callback {
    final ContentDrawerActivity activity;

    ContentDrawerEventListener(ContentDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object object1, Object object2, final Object data) {
        // object2 must be a ServiceEvent, or the cast throws.
        ServiceEvent event = (ServiceEvent) object2;

        Logger logger = ContentDrawerHandler.LOG;
        (new Object[1])[0] = event;

        switch (event) {
            default:
                return;
            case TOPLEVEL_INVALIDATED:
                logger = ContentDrawerHandler.LOG;

                // OpenSectionRunnable sets this flag before it closes the drawer; it suppresses
                // exactly one rebuild and is cleared here.
                if (this.activity.skipNextTopLevelRefresh) {
                    this.activity.skipNextTopLevelRefresh = false;
                } else {
                    this.activity.service.runOnMainThread(new TopLevelRefreshRunnable(this, data));
                }
                return;
            case SECTIONS_INVALIDATED:
                // Skipped while the flipper has no pages, since the runnable reads its children.
                if (this.activity.viewFlipper.getChildCount() > 0) {
                    this.activity.service.runOnMainThread(new SectionsRefreshRunnable(this, data));
                }
                return;
            case SECTIONS_RESET:
                this.activity.service.getContentDrawer().reload();
                return;
            case SERVICES_INVALIDATED:
                logger = ContentDrawerHandler.LOG;
                if (this.activity.viewFlipper.getChildCount() > 0) {
                    this.activity.service.runOnMainThread(new ServicesRefreshRunnable(this));
                }
                return;
            case FLIPBOARD_ACCOUNT_LOGGED_IN:
                logger = ContentDrawerHandler.LOG;
                return;
            case FLIPBOARD_ACCOUNT_UPDATED:
                this.activity.service.runOnMainThread(new AccountUpdatedRunnable(this, data));
                return;
        }
    }
}
