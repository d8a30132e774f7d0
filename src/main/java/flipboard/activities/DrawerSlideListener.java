/*
 * Fades the drawer background in step with how far the drawer has slid.
 */
package flipboard.activities;

import android.graphics.Color;

import flipboard.gui.ProgressListener;

final class DrawerSlideListener implements ProgressListener {
    final ContentDrawerActivity activity;

    DrawerSlideListener(ContentDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(float percentComplete) {
        // Alpha scales linearly up to 180: at 0.5 it is (int)(180 * 0.5) = 90. Progress at or
        // below 0.01 leaves the colour unchanged.
        if (percentComplete > .01) {
            activity.contentDrawer.setBackgroundColor(Color.argb((int) (180f * percentComplete), 0, 0, 0));
        }
    }
}
