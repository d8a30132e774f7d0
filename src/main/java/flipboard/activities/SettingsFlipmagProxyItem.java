package flipboard.activities;

/**
 * A url settings item that allows the user to specify a url or reset it to the default.
 */
final class SettingsFlipmagProxyItem extends SettingsItem {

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
    SettingsFlipmagProxyItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 104 is the flipmag proxy entry dialog.
        activity.showDialog(104);
    }

    @Override
    final String getSubtitle() {
        // This default must match the flipmag dialog and reset listeners.
        return activity.prefs.getString("flipmag_proxy_server", "http://cdn.example/mag-beta/mag");
    }
}
