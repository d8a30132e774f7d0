/*
 * A settings row that names the active content guide and opens SwitchContentGuideActivity when
 * tapped.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.model.Link2;

import java.util.Iterator;

final class SwitchContentGuideItem extends SettingsItem {
    final SettingsActivity settingsActivity;

    SwitchContentGuideItem(SettingsActivity settingsActivity, String str) {
        super(settingsActivity, str);
        this.settingsActivity = settingsActivity;
    }

    @Override
    final String getSubtitle() {
        // The subtitle is the URL of the first service config marked currentEdition. If none is
        // marked, or the list is null, the default config's URL is used, and without a default
        // config the "select content guide" string is shown.
        if (this.settingsActivity.service.serviceConfigs != null) {
            Iterator it = this.settingsActivity.service.serviceConfigs.iterator();
            while (it.hasNext()) {
                Link2 link = (Link2) it.next();
                if (link.currentEdition) {
                    return link.url;
                }
            }
        }
        return this.settingsActivity.service.defaultServiceConfig != null ? this.settingsActivity.service.defaultServiceConfig.url : this.settingsActivity.getResources().getString(R.string.select_content_guide);
    }

    @Override
    public final void performAction() {
        this.settingsActivity.startActivity(new Intent(this.settingsActivity, SwitchContentGuideActivity.class));
        this.settingsActivity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
}
