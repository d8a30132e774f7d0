/*
 * Rebuilds the drawer pages from a new top-level item list: any existing pages are removed and the
 * flipper invalidated, then applyTopLevelItems builds from data, which must be a List.
 */
package flipboard.activities;

import java.util.List;

final class TopLevelRefreshRunnable implements Runnable {
    final ContentDrawerEventListener owner;
    final Object data;

    TopLevelRefreshRunnable(ContentDrawerEventListener owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.owner.activity.viewFlipper.getChildCount() > 0) {
            this.owner.activity.viewFlipper.removeAllViews();
            this.owner.activity.viewFlipper.invalidate();
        }

        ContentDrawerActivity
                .applyTopLevelItems(this.owner.activity, (List) this.data);
    }
}
