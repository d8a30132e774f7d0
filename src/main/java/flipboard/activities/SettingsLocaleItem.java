package flipboard.activities;

/**
 * A locale settings item that allows the user to override the application and data locale.
 */
final class SettingsLocaleItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a locale settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsLocaleItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 108 is the locale picker.
        activity.showDialog(108);
    }

    @Override
    final String getSubtitle() {
        // A null default is used so an absent key can be told apart from a stored value, and the
        // label matches the "System Provided" choice in the locale dialog.
        String locale = activity.prefs.getString("locale_override", null);
        if (locale == null) {
            locale = "System Provided";
        }
        return locale;
    }
}
