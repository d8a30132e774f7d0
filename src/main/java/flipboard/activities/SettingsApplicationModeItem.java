package flipboard.activities;

import flipboard.app.R;

/**
 * A settings item that allows the user to pick how the application behaves.
 */
final class SettingsApplicationModeItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of an application mode settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsApplicationModeItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 102 is the application mode picker.
        activity.showDialog(102);
    }

    @Override
    final String getSubtitle() {
        String subtitle = "Unknown";
        // A missing preference counts as mode 0; stored values other than 0 or 1 show "Unknown".
        switch (activity.prefs.getInt("application_mode", 0)) {
            case 0:
                subtitle = activity.getString(R.string.applicationMode0);
                break;
            case 1:
                subtitle = activity.getString(R.string.applicationMode1);
                break;
        }
        return subtitle;
    }
}
