package flipboard.activities;

import android.content.DialogInterface;

import flipboard.tracking.HttpNetworkClient;

/**
 * A dialog listener that stores the selected value and updates the user interface.
 */
final class SettingsLocationListener implements DialogInterface.OnClickListener {

    /**
     * The settings activity that has created this listener.
     */
    final SettingsActivity activity;

    /**
     * Constructs a new location listener for the settings.
     *
     * @param activity the settings activity that has created this listener
     */
    SettingsLocationListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // Index 0 is the "disabled" entry; any other index turns on the fixed override address.
        if (index == 0) {
            activity.prefs.edit().remove("location_override").commit();
            // The network client is updated along with the preference, so the change takes effect
            // without a restart.
            HttpNetworkClient.instance.locationOverride = null;
        } else {
            // The same address is written to both the preference and the client; keep them equal.
            activity.prefs.edit().putString("location_override", "203.0.113.0").commit();
            HttpNetworkClient.instance.locationOverride = "203.0.113.0";
        }
        activity.adapter.notifyDataSetChanged();
        activity.dismissDialogSafely(dialogInterface);
    }
}
