/*
 * One row of the settings list: either a section header or an entry with a title, an optional
 * subtitle and image, and an optional boolean preference. Subclasses override getSubtitle to
 * compute a live summary and performAction to react to taps. By default the subtitle is the stored
 * one and a tap does nothing.
 */
package flipboard.activities;

class SettingsItem {
    final SettingsActivity activity;
    boolean checkable;
    boolean defaultValue;
    boolean isHeader;
    /**
     * Starts at -1 in every constructor.
     */
    int index;
    String imageUrl;
    /**
     * The preference key is set only by the checkable constructor.
     */
    String prefKey;
    String subtitle;
    String title;

    private SettingsItem(SettingsActivity settingsActivity, String str, String str2, String str3, boolean z, boolean z2) {
        this.index = -1;
        this.imageUrl = null;
        this.activity = settingsActivity;
        this.title = str;
        this.subtitle = str2;
        this.prefKey = str3;
        this.checkable = z;
        this.defaultValue = z2;
    }

    SettingsItem(SettingsActivity settingsActivity, String str) {
        this(settingsActivity, str, null, null, false, false);
    }

    SettingsItem(SettingsActivity settingsActivity, String str, String str2) {
        this(settingsActivity, str, str2, null, false, false);
    }

    // Section header entry
    SettingsItem(SettingsActivity settingsActivity, String str, byte b) {
        this.index = -1;
        this.imageUrl = null;
        this.activity = settingsActivity;
        this.title = str;
        this.checkable = false;
        this.isHeader = true;
    }

    /**
     * This constructor always makes the entry checkable, and the boolean is the preference default
     * used when no value is stored.
     */
    SettingsItem(SettingsActivity settingsActivity, String str, String str2, String str3, boolean z) {
        this(settingsActivity, str, str2, str3, true, z);
    }

    String getSubtitle() {
        return this.subtitle;
    }

    void performAction() {
    }
}
