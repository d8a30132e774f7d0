package flipboard.activities;

import android.content.DialogInterface;

/**
 * A dialog listener that stores the selected application mode and updates the user interface.
 */
final class SettingsApplicationModeListener implements DialogInterface.OnClickListener {

    /**
     * The settings activity that has created this listener.
     */
    final SettingsActivity activity;

    /**
     * Constructs a new application mode listener for the settings.
     *
     * @param activity the settings activity that has created this listener
     */
    SettingsApplicationModeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index is stored directly as the mode, so item order must match modes 0 and 1 in the
        // application mode item.
        activity.prefs.edit().putInt("application_mode", i).commit();
        activity.adapter.notifyDataSetChanged();
        activity.dismissDialogSafely(dialogInterface);
    }
}
