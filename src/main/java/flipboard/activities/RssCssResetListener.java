/*
 * Restores the RSS CSS template to the app-config URL. It puts that URL back into the edit box,
 * removes the "override_rss_css" preference, and refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class RssCssResetListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    private final EditText editText;

    RssCssResetListener(SettingsActivity settingsActivity, EditText editText2) {
        this.activity = settingsActivity;
        this.editText = editText2;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.editText.setText(this.activity.service.getAppConfig().feedTemplateCSSURLString.toString());
        this.activity.prefs.edit().remove("override_rss_css").commit();
        this.activity.adapter.notifyDataSetChanged();
    }
}
