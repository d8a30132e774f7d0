/*
 * Saves the server base url entered in the dialog under "server_baseurl", substituting the default
 * base url for an empty entry, and sets the activity's localeChanged flag.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Callback used to change the settings server base url.
 */
final class SettingsServerUrlDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    SettingsServerUrlDialogListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String baseUrl = text.getText().toString().replace(" ", "");
        if (baseUrl.length() == 0) {
            baseUrl = SettingsActivity.DEFAULT_BASE_URL;
        }
        text.setText(baseUrl);
        activity.prefs.edit().putString("server_baseurl", baseUrl).commit();
        // The flag is set even when the url is unchanged, because no comparison with the old value
        // is made.
        activity.localeChanged = true;
        activity.adapter.notifyDataSetChanged();
    }
}
