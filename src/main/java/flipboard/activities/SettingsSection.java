/*
 * A named group of settings rows. Its item list starts with the section's own header entry, so the
 * adapter's counts and positions include the header.
 */
package flipboard.activities;

import java.util.ArrayList;

final class SettingsSection {
    final SettingsActivity activity;
    String name;
    ArrayList items;

    public SettingsSection(SettingsActivity settingsActivity, String str) {
        this.activity = settingsActivity;
        this.name = str;
        this.items = new ArrayList();
        this.items.add(new SettingsItem(settingsActivity, str, (byte) 0));
    }
}
