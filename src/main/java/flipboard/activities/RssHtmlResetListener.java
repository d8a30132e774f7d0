/*
 * Restores the RSS HTML template to the app-config URL. It puts that URL back into the edit box,
 * removes the "override_rss_html" preference, and refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class RssHtmlResetListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    private final EditText editText;

    RssHtmlResetListener(SettingsActivity settingsActivity, EditText editText2) {
        this.activity = settingsActivity;
        this.editText = editText2;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.editText.setText(this.activity.service.getAppConfig().feedTemplateHTMLURLString.toString());
        this.activity.prefs.edit().remove("override_rss_html").commit();
        this.activity.adapter.notifyDataSetChanged();
    }
}
