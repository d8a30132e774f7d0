package flipboard.activities;

/**
 * An item in the settings view that allows the user to select a value among several.
 */
final class SettingsSelectItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a select settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsSelectItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    final String getSubtitle() {
        // A negative index means the current font size matches no label, so the subtitle is left
        // blank.
        int n = activity.fontSizeIndex();
        return n >= 0 ? activity.fontSizeLabels[n] : "";
    }

    @Override
    public final void performAction() {
        // Dialog 105 is the font size picker that this item opens.
        activity.showDialog(105);
    }
}
