package flipboard.activities;

/**
 * A url settings item that allows the user to specify a url or reset it to the default.
 */
final class SettingsProxyItem extends SettingsItem {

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
    SettingsProxyItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 113 is the HTTP proxy entry dialog.
        activity.showDialog(113);
    }

    @Override
    final String getSubtitle() {
        // The default shown here must match the one the proxy listeners fall back to, or the
        // subtitle will not show the value actually in use.
        return activity.prefs.getString("http_proxy_server", "http://proxy.dev.example:9000");
    }
}
