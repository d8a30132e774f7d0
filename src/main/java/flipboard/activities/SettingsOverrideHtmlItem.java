package flipboard.activities;

/**
 * A url settings item for the html template that overrides the RSS rendering.
 */
final class SettingsOverrideHtmlItem extends SettingsItem {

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
    SettingsOverrideHtmlItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 110 edits the HTML override.
        activity.showDialog(110);
    }

    @Override
    final String getSubtitle() {
        // A stored override wins; otherwise the config URL is shown if set, and only then the
        // local template placeholder.
        return activity.prefs.getString("override_rss_html",
                (activity.service.getAppConfig().feedTemplateHTMLURLString != null) ? activity.service.getAppConfig().feedTemplateHTMLURLString.toString() : "http://localhost/template.html");
    }


}
