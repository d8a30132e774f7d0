/*
 * Restores the default flipmag proxy base url in both the dialog's text field and the
 * "flipmag_proxy_server" preference, then refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener used to reset the flipmag proxy url to its default.
 */
final class SettingsFlipmagProxyResetListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    SettingsFlipmagProxyResetListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        text.setText("http://cdn.example/mag-beta/mag");
        activity.prefs.edit().putString("flipmag_proxy_server", "http://cdn.example/mag-beta/mag").commit();
        // Refreshing the adapter makes the proxy item re-read the preference for its subtitle.
        activity.adapter.notifyDataSetChanged();
    }
}
