/*
 * Shows a prepared alert dialog on the given activity when run.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;

import flipboard.activities.FlipboardActivity;

final class ShowDialogRunnable implements Runnable {
    final FlipboardService service;
    final Activity activity;
    final AlertDialog.Builder dialogBuilder;

    ShowDialogRunnable(FlipboardService service, Activity activity, AlertDialog.Builder builder) {
        this.service = service;
        this.activity = activity;
        this.dialogBuilder = builder;
    }

    /**
     * The activity must be a FlipboardActivity; any other Activity fails the cast with a
     * ClassCastException.
     */
    @Override
    public final void run() {
        ((FlipboardActivity) this.activity).showAlert(this.dialogBuilder);
    }
}
