/*
 * On completion, sets the drawer background to black at alpha 180 and shows the expanded header
 * image.
 */
package flipboard.activities;

import android.graphics.Color;

import flipboard.gui.CompletionCallback;

final class DrawerClosedListener implements CompletionCallback {
    final ContentDrawerActivity activity;

    DrawerClosedListener(ContentDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Same alpha that DrawerSlideListener reaches at full progress.
        activity.contentDrawer.setBackgroundColor(Color.argb(180, 0, 0, 0));
        activity.headerImage.setImageResource(flipboard.app.R.drawable.drawerHeaderExpanded);
    }
}
