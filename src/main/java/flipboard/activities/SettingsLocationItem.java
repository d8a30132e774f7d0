package flipboard.activities;

/**
 * A location settings item that allows the user to override the location.
 */
final class SettingsLocationItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a location settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsLocationItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 109 is the location picker.
        activity.showDialog(109);
    }

    @Override
    final String getSubtitle() {
        // The stored value itself is never shown; any stored value at all is labelled "china", and
        // absence is labelled "disabled".
        String locale = activity.prefs.getString("location_override", null);
        if (locale == null) {
            locale = "disabled";
        } else {
            locale = "china";
        }
        return locale;
    }
}
