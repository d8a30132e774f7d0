package flipboard.activities;

/**
 * An item that disables Flipster when pressed and closes the settings.
 */
final class SettingsLogoutItem extends SettingsItem {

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
    SettingsLogoutItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // Flipster is turned off before the activity finishes, so the change holds even though the
        // settings page closes.
        activity.service.setFlipsterEnabled(false);
        activity.finish();
    }
}
