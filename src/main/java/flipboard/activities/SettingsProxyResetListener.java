/*
 * Puts the default HTTP proxy url back into both the dialog's text field and the
 * "http_proxy_server" preference, then refreshes the list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener used to reset the proxy url to its default.
 */
final class SettingsProxyResetListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    SettingsProxyResetListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        text.setText("http://proxy.dev.example:9000");
        // The default is stored explicitly instead of removing the key; either way the item's
        // subtitle shows the default.
        activity.prefs.edit().putString("http_proxy_server", "http://proxy.dev.example:9000").commit();
        activity.adapter.notifyDataSetChanged();
    }
}
