/*
 * Restores the default server base url in the dialog's text field and the "server_baseurl"
 * preference, sets localeChanged on the activity, and refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener used to reset the server url to its default.
 */
final class SettingsServerUrlResetListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    SettingsServerUrlResetListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        text.setText(SettingsActivity.DEFAULT_BASE_URL);
        // The default comes from SettingsActivity.DEFAULT_BASE_URL, the same constant the server
        // url item uses as its subtitle fallback.
        activity.prefs.edit().putString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL).commit();
        activity.localeChanged = true;
        activity.adapter.notifyDataSetChanged();
    }
}
