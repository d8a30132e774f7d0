/*
 * Applies the prefetch mode chosen in a three-option dialog. Index 0 stores "enabled", 1 stores
 * "ondemand" and 2 stores "disabled", the same values that PrefetchModeItem turns into labels. Any
 * other index changes nothing, but the dialog is still dismissed and the list is still
 * invalidated.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.tracking.HttpNetworkClient;

final class PrefetchModeListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    PrefetchModeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                HttpNetworkClient.instance.setMobileDataSetting("enabled");
                break;
            case 1:
                HttpNetworkClient.instance.setMobileDataSetting("ondemand");
                break;
            case 2:
                HttpNetworkClient.instance.setMobileDataSetting("disabled");
                break;
        }
        this.activity.dismissDialogSafely(dialogInterface);
        // Invalidating the data makes the list rebind, so the prefetch row's subtitle shows the
        // new mode.
        this.activity.adapter.notifyDataSetInvalidated();
    }
}
