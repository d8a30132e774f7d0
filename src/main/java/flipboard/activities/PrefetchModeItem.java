/*
 * A settings row that shows the current mobile-data prefetch setting and opens dialog 114 when
 * tapped.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.tracking.HttpNetworkClient;

final class PrefetchModeItem extends SettingsItem {
    final SettingsActivity settingsActivity;

    PrefetchModeItem(SettingsActivity settingsActivity, String str) {
        super(settingsActivity, str);
        this.settingsActivity = settingsActivity;
    }

    @Override
    final String getSubtitle() {
        // Each of the three known values maps to a label: "enabled" to always, "ondemand" to on
        // demand and "disabled" to never.
        String mobileDataSetting = HttpNetworkClient.instance.getMobileDataSetting();
        if (mobileDataSetting.equals("enabled")) {
            return this.settingsActivity.getString(R.string.prefetch_mode_always);
        }
        if (mobileDataSetting.equals("ondemand")) {
            return this.settingsActivity.getString(R.string.prefetch_mode_ondemand);
        }
        if (mobileDataSetting.equals("disabled")) {
            return this.settingsActivity.getString(R.string.prefetch_mode_never);
        }
        // Any other value gives null, and SettingsAdapter then hides the subtitle line.
        return null;
    }

    @Override
    public final void performAction() {
        this.settingsActivity.showDialog(114);
    }
}
