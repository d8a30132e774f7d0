/*
 * Saves the RSS CSS template URL typed in the dialog as the "override_rss_css" preference, then
 * refreshes the settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class RssCssSaveListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    private final EditText editText;

    RssCssSaveListener(SettingsActivity settingsActivity, EditText editText2) {
        this.activity = settingsActivity;
        this.editText = editText2;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every space is removed, not only those at the ends, so " a b " becomes "ab".
        String replace = this.editText.getText().toString().replace(" ", "");
        // Text that is empty after stripping clears the override rather than storing an empty
        // value.
        if (replace.length() == 0) {
            this.activity.prefs.edit().remove("override_rss_css").commit();
        } else {
            this.editText.setText(replace);
            this.activity.prefs.edit().putString("override_rss_css", replace).commit();
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
