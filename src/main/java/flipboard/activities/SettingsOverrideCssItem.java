package flipboard.activities;

/**
 * A url settings item for the stylesheet that overrides the RSS rendering.
 */
final class SettingsOverrideCssItem extends SettingsItem {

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
    SettingsOverrideCssItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 111 edits the CSS override.
        activity.showDialog(111);
    }

    @Override
    final String getSubtitle() {
        // A stored override wins, then the config stylesheet URL, and only then the local
        // placeholder.
        return activity.prefs.getString("override_rss_css",
                (activity.service.getAppConfig().feedTemplateCSSURLString != null) ? activity.service.getAppConfig().feedTemplateCSSURLString.toString() : "http://localhost/styles.css");
    }


}
