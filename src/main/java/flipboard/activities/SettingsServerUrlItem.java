package flipboard.activities;

/**
 * A url settings item that allows the user to specify a url or reset it to the default.
 */
final class SettingsServerUrlItem extends SettingsItem {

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
    SettingsServerUrlItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 103 edits the server URL.
        activity.showDialog(103);
    }

    @Override
    final String getSubtitle() {
        // This shares its default with the server URL listeners, so a cleared or reset entry shows
        // the same value.
        return activity.prefs.getString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL);
    }
}
