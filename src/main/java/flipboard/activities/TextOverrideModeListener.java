/*
 * Stores the index of the tapped dialog choice under the "text_override_mode" preference, redraws
 * the settings list, and dismisses the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class TextOverrideModeListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    TextOverrideModeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.prefs.edit().putInt("text_override_mode", i).commit();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.dismissDialogSafely(dialogInterface);
    }
}
