package flipboard.activities;

import android.content.DialogInterface;

/**
 * A dialog listener that stores the preset volume flip delay and updates the user interface.
 */
final class SettingsVolumeDelayListener implements DialogInterface.OnClickListener {

    /**
     * The settings activity that has created this listener.
     */
    final SettingsActivity activity;

    /**
     * Constructs a new volume delay listener for the settings.
     *
     * @param activity the settings activity that has created this listener
     */
    SettingsVolumeDelayListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // The dialog index selects from the same delays array the labels were built from, so the
        // two arrays must keep the same order.
        activity.prefs.edit().putInt("volume_flip_delay", activity.volumeFlipDelays[index]).commit();
        // Refresh the list so the item subtitle shows the new preset.
        activity.adapter.notifyDataSetChanged();
        activity.dismissDialogSafely(dialogInterface);
    }
}
