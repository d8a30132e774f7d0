package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import flipboard.gui.dialog.CustomDialogBuilder;

/**
 * A dialog listener that stores the selected value and updates the user interface.
 */
final class SettingsLocaleListener implements DialogInterface.OnClickListener {

    /**
     * The settings activity that has created this listener.
     */
    final SettingsActivity activity;

    /**
     * The list of locales shown in the dialog.
     */
    final String[] locales;

    /**
     * The current locale.
     */
    final String currentLocale;

    /**
     * Constructs a new locale listener for the settings.
     *
     * @param activity      the settings activity that has created this listener
     * @param locales       the list of locales shown in the dialog
     * @param currentLocale the current locale
     */
    SettingsLocaleListener(SettingsActivity activity, String[] locales, String currentLocale) {
        this.activity = activity;
        this.locales = locales;
        this.currentLocale = currentLocale;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // The dialog is closed before the choice is handled, so picking custom replaces it with a
        // second dialog instead of stacking one.
        String locale = locales[index];
        activity.dismissDialogSafely(dialogInterface);
        // These sentinel strings must match the entries in the locale list exactly, or they will
        // be stored as literal locales.
        if ("Custom...".equals(locale)) {
            AlertDialog.Builder builder = new CustomDialogBuilder(activity);
            builder.setTitle("Enter a locale:");
            final EditText text = new EditText(activity);
            text.setHint("en_US");
            // The text field is prefilled with the current locale; the hint is only seen if that
            // value is empty.
            text.setText(currentLocale);
            builder.setView(text);
            builder.setPositiveButton("OK", new SettingsLocaleCustomListener(this, text));
            // Cancel has no listener, so it just closes the dialog and leaves the preference
            // untouched.
            builder.setNegativeButton("Cancel", null);
            activity.showDialogSafely(builder.create());
        } else {
            if ("System Provided".equals(locale)) {
                // Removing the key, rather than storing the label, is what makes the locale item
                // show "System Provided" again.
                activity.prefs.edit().remove("locale_override").commit();
            } else {
                activity.prefs.edit().putString("locale_override", locale).commit();
            }
            activity.adapter.notifyDataSetChanged();
            // This flag marks that a debug setting changed, for the activity to act on later.
            activity.debugSettingChanged = true;
        }
    }
}
