/*
 * Opens a drawer section by id on the current page, then closes the drawer.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;
import flipboard.model.Card;

final class OpenSectionRunnable implements Runnable {
    final ContentDrawerActivity activity;
    final String sectionId;

    OpenSectionRunnable(ContentDrawerActivity activity, String sectionId) {
        this.activity = activity;
        this.sectionId = sectionId;
    }

    @Override
    public void run() {
        Card sectionItem = this.activity.service.getContentDrawer()
                .findSection(this.sectionId);
        // An unknown id gives null and nothing is opened, but the drawer is still closed.
        if (sectionItem != null) {
            ((ContentDrawerView) this.activity.viewFlipper.getCurrentView())
                    .openItem(sectionItem, this.activity,
                            false, 0, true);
        }

        // Set before closing so that ContentDrawerEventListener skips the next top-level
        // invalidation instead of rebuilding the pages that were just opened.
        this.activity.skipNextTopLevelRefresh = true;
        this.activity.contentDrawer.close();
    }
}
