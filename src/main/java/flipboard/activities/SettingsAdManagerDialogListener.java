/*
 * Saves the ad manager script location typed into the dialog's text field under the
 * "admanager_location" preference, then refreshes the settings list so the item's subtitle shows
 * the new value.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Callback used to change the location of the ad manager script.
 */
final class SettingsAdManagerDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    final EditText text;

    SettingsAdManagerDialogListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Removes every space, so text made only of spaces becomes empty and takes the default
        // below.
        String baseUrl = text.getText().toString().replace(" ", "");
        if (baseUrl.length() == 0) {
            baseUrl = "http://cdn.example/mag-beta/mag/adManager.js";
        }
        text.setText(baseUrl);
        activity.prefs.edit().putString("admanager_location", baseUrl).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
