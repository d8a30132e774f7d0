/*
 * Resets the ad manager script location to its default, writing it into both the dialog's text
 * field and the "admanager_location" preference.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener used to reset the ad manager location to its default.
 */
final class SettingsAdManagerResetListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    final EditText text;

    SettingsAdManagerResetListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        text.setText("http://cdn.example/mag-beta/mag/adManager.js");
        activity.prefs.edit().putString("admanager_location", "http://cdn.example/mag-beta/mag/adManager.js").commit();
        // Redraws the settings list so the ad manager item's subtitle, which is read from that
        // preference, shows the default.
        activity.adapter.notifyDataSetChanged();
    }
}
