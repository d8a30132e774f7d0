/*
 * Stores the HTTP proxy base url typed into the dialog under "http_proxy_server", substituting the
 * default proxy url when the field is empty once spaces are stripped.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Callback used to change the proxy base url.
 */
final class SettingsProxyDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    SettingsProxyDialogListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String baseUrl = text.getText().toString().replace(" ", "");
        if (baseUrl.length() == 0) {
            baseUrl = "http://proxy.dev.example:9000";
        }
        text.setText(baseUrl);
        // commit writes synchronously, so the subtitle read during the refresh below already sees
        // the new value.
        activity.prefs.edit().putString("http_proxy_server", baseUrl).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
