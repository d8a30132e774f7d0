/*
 * Cancel handler for the config-loading dialog. It reaches the activity through the dialog task's
 * owning load thread, stops the activity's loading, and then quits the activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.util.Logger2;

final class ConfigLoadCancelListener implements DialogInterface.OnCancelListener {
    final ConfigLoadDialogTask task;

    ConfigLoadCancelListener(ConfigLoadDialogTask configLoadDialogTask) {
        this.task = configLoadDialogTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Logger2 logger2 = Logger2.main;
        this.task.parent.activity.cancelLoading();
        this.task.parent.activity.quit();
    }
}
