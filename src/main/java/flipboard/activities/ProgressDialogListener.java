/*
 * When the compose progress dialog is cancelled, handles the dialog and then calls onMaintenance
 * on both stored callbacks.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.service.MaintenanceCallback;

final class ProgressDialogListener extends DialogListenerAdapter {
    final ComposeFragment activity;
    final MaintenanceCallback firstListener;
    final MaintenanceCallback secondListener;

    ProgressDialogListener(ComposeFragment activity, MaintenanceCallback firstListener, MaintenanceCallback secondListener) {
        this.activity = activity;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    @Override
    public void onDialogCancelled(DialogFragment dialogFragment) {
        dialogFragment.a();
        // A callback whose onMaintenance sets a cancelled flag, as SendMessageCallback and
        // UploadImageCallback do, then ignores any later success or failure.
        this.firstListener.onMaintenance();
        this.secondListener.onMaintenance();
    }
}
