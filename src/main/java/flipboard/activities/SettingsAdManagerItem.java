package flipboard.activities;

/**
 * A url settings item for the location of the ad manager script.
 */
final class SettingsAdManagerItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsAdManagerItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 112 edits the ad manager location.
        activity.showDialog(112);
    }

    @Override
    final String getSubtitle() {
        // This default must match the one used by the ad manager dialog and reset listeners.
        return activity.prefs.getString("admanager_location", "http://cdn.example/mag-beta/mag/adManager.js");
    }
}
