/*
 * Rebuilds drawer content after the service list changes: refreshes the flipper, updates the
 * presenter when there is one, and redraws the first page's list.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerAdapter;
import flipboard.gui.ContentDrawerView;

final class ServicesRefreshRunnable implements Runnable {
    final ContentDrawerEventListener owner;

    ServicesRefreshRunnable(ContentDrawerEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.viewFlipper.refresh();

        // drawerPresenter is optional, and a null one is skipped.
        if (this.owner.activity.drawerPresenter != null) {
            this.owner.activity.drawerPresenter.update();
        }

        ((ContentDrawerAdapter)((ContentDrawerView)
                this.owner.activity.viewFlipper.getChildAt(0)).getListView().getAdapter()).notifyDataSetChanged();
    }
}
