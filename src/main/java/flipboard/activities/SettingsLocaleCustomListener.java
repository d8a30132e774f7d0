package flipboard.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The dialog listener that configures the new value.
 */
final class SettingsLocaleCustomListener implements DialogInterface.OnClickListener {

    /**
     * The parent listener that opened this dialog.
     */
    final SettingsLocaleListener parent;

    /**
     * The text field used to enter the value.
     */
    final EditText text;

    /**
     * Constructs a new custom locale dialog listener.
     *
     * @param parent the parent listener that opened this dialog
     * @param text   the text field used to enter the value
     */
    SettingsLocaleCustomListener(SettingsLocaleListener parent, EditText text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // All spaces are removed, not just the ends, so "en US" becomes "enUS".
        String locale = text.getText().toString().replace(" ", "");
        // Empty input clears the override, which is the same as choosing "System Provided".
        if (locale.length() == 0) {
            parent.activity.prefs.edit().remove("locale_override").commit();
        } else {
            parent.activity.prefs.edit().putString("locale_override", locale).commit();
        }
        // Write the cleaned value back so the field shows what was stored.
        text.setText(locale);
        parent.activity.dismissDialogSafely(dialogInterface);
        parent.activity.adapter.notifyDataSetChanged();
        parent.activity.debugSettingChanged = true;
    }
}
