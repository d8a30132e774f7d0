/*
 * A settings row that shows the home-screen widget's auto-update interval and opens
 * WidgetConfigActivity when tapped.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.widget.FlipboardWidgetManager;

final class WidgetConfigItem extends SettingsItem {
    final SettingsActivity settingsActivity;

    WidgetConfigItem(SettingsActivity settingsActivity, String str) {
        super(settingsActivity, str);
        this.settingsActivity = settingsActivity;
    }

    @Override
    final String getSubtitle() {
        // The interval is read from the widget manager each time the row is bound, so the label
        // follows the current setting.
        long updateInterval = FlipboardWidgetManager.getInstance(this.settingsActivity).getUpdateInterval();
        // Intervals above 36,000,000 ms (10 hours) are shown as daily; any other positive value as
        // every three hours; zero or less as off.
        if (updateInterval > 36000000) {
            return this.settingsActivity.getResources().getString(R.string.widget_auto_update_daily);
        }
        return updateInterval > 0 ? this.settingsActivity.getResources().getString(R.string.widget_auto_update_three_hours) : this.settingsActivity.getResources().getString(R.string.widget_auto_update_off);
    }

    @Override
    public final void performAction() {
        this.settingsActivity.startActivity(new Intent(this.settingsActivity, WidgetConfigActivity.class));
        // Passing 0 for both animations opens the screen with no transition, unlike the other
        // settings rows, which use the enter and exit animations.
        this.settingsActivity.overridePendingTransition(0, 0);
    }
}
