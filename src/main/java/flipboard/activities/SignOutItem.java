/*
 * A settings row that starts a SectionSyncer for the settings activity when tapped.
 */
package flipboard.activities;

import flipboard.service.SectionSyncer;

final class SignOutItem extends SettingsItem {
    final SettingsActivity settingsActivity;

    SignOutItem(SettingsActivity settingsActivity, String str) {
        super(settingsActivity, str);
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void performAction() {
        new SectionSyncer(this.settingsActivity).start();
    }
}
