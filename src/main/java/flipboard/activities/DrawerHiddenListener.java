/*
 * When the drawer is hidden, restores the collapsed header and a transparent background, finishes
 * the activity, and turns off list edit mode, resetting the drawer button's label.
 */
package flipboard.activities;

import android.widget.Button;

import flipboard.gui.ActionCallback;
import flipboard.app.R;

final class DrawerHiddenListener implements ActionCallback {
    final ContentDrawerActivity activity;

    DrawerHiddenListener(ContentDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.headerImage.setImageResource(flipboard.app.R.drawable.drawerHeaderCollapsed);
        // 0 is fully transparent and undoes the alpha set while sliding.
        activity.contentDrawer.setBackgroundColor(0);
        activity.finish();

        // getCurrentDrawer can return null, and the button lookup can also return null; edit mode
        // is cleared only when it is on.
        if (activity.viewFlipper.getCurrentDrawer() != null) {
            if (activity.viewFlipper.getCurrentDrawer().listView.isEditing()) {
                activity.viewFlipper.getCurrentDrawer().listView.setEditing(false);
                Button button = (Button) activity.contentDrawer.findViewById(R.id.drawerButton);
                if (button != null) {
                    button.setText(activity.getString(R.string.drawerButtonText));
                }
            }
        }
    }
}
