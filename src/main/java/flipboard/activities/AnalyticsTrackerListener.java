/*
 * Stores the index of the tapped dialog choice under the "analytics_tracker" preference, redraws
 * the settings list so subtitles update, and then dismisses the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class AnalyticsTrackerListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    AnalyticsTrackerListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.prefs.edit().putInt("analytics_tracker", i).commit();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.dismissDialogSafely(dialogInterface);
    }
}
