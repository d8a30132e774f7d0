/*
 * Writes a settings checkbox's new state to the item's preference key when the box is clicked.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

final class SettingsCheckBoxListener implements View.OnClickListener {
    private final CheckBox checkBox;
    final SettingsAdapter adapter;
    final SettingsItem item;

    SettingsCheckBoxListener(SettingsAdapter settingsAdapter, SettingsItem settingsItem, CheckBox checkBox) {
        this.adapter = settingsAdapter;
        this.item = settingsItem;
        this.checkBox = checkBox;
    }

    public final void onClick(View view) {
        // While the service reports the feed as frozen, the click still toggles the box on screen
        // but nothing is saved.
        if (!this.adapter.activity.service.isFeedFrozen()) {
            this.adapter.activity.prefs.edit().putBoolean(this.item.prefKey, this.checkBox.isChecked()).commit();
        }
    }
}
