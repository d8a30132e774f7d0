/*
 * Main-thread task that builds an alert dialog with the given string resource as its message. It
 * stores the dialog in the shared reference and then shows it.
 */
package flipboard.activities;

import android.app.AlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import flipboard.gui.dialog.CustomDialogBuilder;

final class ErrorDialogTask implements Runnable {
    final InitialConfigLoadActivity activity;
    final int messageId;
    final AtomicReference reference;

    ErrorDialogTask(InitialConfigLoadActivity initialConfigLoadActivity, int i, AtomicReference atomicReference) {
        this.activity = initialConfigLoadActivity;
        this.messageId = i;
        this.reference = atomicReference;
    }

    @Override
    public final void run() {
        AlertDialog.Builder customDialogBuilder = new CustomDialogBuilder(this.activity);
        customDialogBuilder.setMessage(this.messageId);
        AlertDialog create = customDialogBuilder.create();
        // Because the reference is set before showDialogSafely, whoever holds it already sees the
        // dialog by the time it appears.
        this.reference.set(create);
        this.activity.showDialogSafely(create);
    }
}
