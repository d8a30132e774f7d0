package flipboard.activities;

import android.content.DialogInterface;

/**
 * A dialog listener that stores the selected orientation value and updates the user interface.
 */
final class SettingsOrientationListener implements DialogInterface.OnClickListener {

    /**
     * The settings activity that has created this listener.
     */
    final SettingsActivity activity;

    /**
     * Constructs a new orientation listener for the settings.
     *
     * @param activity the settings activity that has created this listener
     */
    SettingsOrientationListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked index is stored directly as the mode, so the dialog's item order must match
        // modes 0 to 2 in the orientation item.
        activity.prefs.edit().putInt("flip_orientation", i).commit();
        // Refresh the list so the subtitle reflects the new mode.
        activity.adapter.notifyDataSetChanged();
        activity.dismissDialogSafely(dialogInterface);
    }
}
