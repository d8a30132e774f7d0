/*
 * Sets or clears the html template override from the dialog's text field, then refreshes the
 * settings list.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Callback used to set or clear the html template override.
 */
final class SettingsOverrideHtmlDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;
    final EditText text;

    SettingsOverrideHtmlDialogListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String location = text.getText().toString().replace(" ", "");
        if (location.length() == 0) {
            // Removing the key, rather than saving an empty string, lets the item's subtitle fall
            // back to the template url from the app config or the local placeholder.
            activity.prefs.edit().remove("override_rss_html").commit();

        } else {
            text.setText(location);
            activity.prefs.edit().putString("override_rss_html", location).commit();
        }

        activity.adapter.notifyDataSetChanged();
    }
}
