/*
 * A settings row whose subtitle sums up the cache preferences, and which opens CacheConfigActivity
 * when tapped, using the app's enter and exit animations.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;

final class CacheConfigItem extends SettingsItem {
    final SettingsActivity settingsActivity;

    CacheConfigItem(SettingsActivity settingsActivity, String str) {
        super(settingsActivity, str);
        this.settingsActivity = settingsActivity;
    }

    @Override
    final String getSubtitle() {
        // When neither preference is set, the defaults apply and the subtitle reads as the
        // external-location string followed by ", 64MB". Any stored location other than "external"
        // shows the internal label.
        String string = this.settingsActivity.prefs.getString("cache_location", "external");
        String string2 = this.settingsActivity.prefs.getString("cache_size", "64MB");
        return (string.equals("external") ? this.settingsActivity.getResources().getString(R.string.cache_location_external) : this.settingsActivity.getResources().getString(R.string.cache_location_internal)) + ", " + string2;
    }

    @Override
    public final void performAction() {
        this.settingsActivity.startActivity(new Intent(this.settingsActivity, CacheConfigActivity.class));
        this.settingsActivity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
}
