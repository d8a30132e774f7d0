package flipboard.activities;

/**
 * Performs an application crash, allowing the developer to test crash handlers.
 */
final class SettingsCrashItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a crash settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsCrashItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // The throw is deliberate and is left uncaught so that crash handling can be exercised.
        throw new RuntimeException("Test crash");
    }
}
