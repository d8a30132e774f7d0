/*
 * Saves the flipmag proxy base url typed into the dialog under the "flipmag_proxy_server"
 * preference, using the default url when the field holds nothing but spaces.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Callback used to change the flipmag proxy base url.
 */
final class SettingsFlipmagProxyDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    SettingsFlipmagProxyDialogListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String baseUrl = text.getText().toString().replace(" ", "");
        if (baseUrl.length() == 0) {
            baseUrl = "http://cdn.example/mag-beta/mag";
        }
        // Writes the cleaned value back into the field, so the user sees the default whenever it
        // was substituted.
        text.setText(baseUrl);
        activity.prefs.edit().putString("flipmag_proxy_server", baseUrl).commit();
        activity.adapter.notifyDataSetChanged();
    }
}
