package flipboard.activities;

/**
 * A settings item that lets the user pick an analytics provider.
 */
final class SettingsAnalyticsItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of an analytics provider item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsAnalyticsItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Dialog 107 is the analytics provider picker.
        activity.showDialog(107);
    }

    @Override
    final String getSubtitle() {
        // The stored index is used unchecked; a value outside the labels array throws when the
        // subtitle is built.
        int index = activity.prefs.getInt("analytics_tracker", 0);
        return activity.analyticsTrackerLabels[index];
    }
}
