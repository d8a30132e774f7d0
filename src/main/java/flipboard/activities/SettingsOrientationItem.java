package flipboard.activities;

import flipboard.app.R;

/**
 * An orientation settings item that allows the user to pick the flip orientation.
 */
final class SettingsOrientationItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of an orientation settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsOrientationItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 101 is the orientation picker.
        activity.showDialog(101);
    }

    @Override
    final String getSubtitle() {
        String subtitle = "Unknown";
        // A missing preference counts as mode 0; any stored value outside 0 to 2 falls through to
        // "Unknown".
        switch (activity.prefs.getInt("flip_orientation", 0)) {
            case 0:
                subtitle = activity.getString(R.string.flipOrientationMode0);
                break;
            case 1:
                subtitle = activity.getString(R.string.flipOrientationMode1);
                break;
            case 2:
                subtitle = activity.getString(R.string.flipOrientationMode2);
                break;
        }
        return subtitle;
    }
}
