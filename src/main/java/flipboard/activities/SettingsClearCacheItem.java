package flipboard.activities;

import flipboard.tracking.UsageTracker;
import flipboard.util.StringUtil;

/**
 * A clear cache action that when pressed will remove all cached usage events.
 */
final class SettingsClearCacheItem extends SettingsItem {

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
    SettingsClearCacheItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // The value returned by clearCachedKeys is reported in the message as the number of
        // removed events.
        int remainingCachedKeys = UsageTracker.instance.clearCachedKeys();
        activity.getOverlayManager().showMessage(StringUtil.format("Removed %d cached events", remainingCachedKeys));
    }
}
