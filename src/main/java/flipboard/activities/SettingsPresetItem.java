package flipboard.activities;

/**
 * An item in the settings view that allows the user to pick a preset value.
 */
final class SettingsPresetItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a preset settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsPresetItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    final String getSubtitle() {
        // A negative index means the stored delay matches none of the presets, so the value is
        // shown as "Custom".
        int index = activity.volumeFlipDelayIndex();
        if (index >= 0) {
            return activity.volumeFlipDelayLabels[index];
        } else {
            return "Custom";
        }
    }

    @Override
    public final void performAction() {
        // Dialog 100 is the volume flip delay picker.
        activity.showDialog(100);
    }
}
