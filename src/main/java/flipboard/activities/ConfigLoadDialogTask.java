/*
 * Main-thread task that shows the config-loading message dialog and attaches a cancel listener
 * that aborts the load. It then publishes the dialog through the shared AtomicReference so the
 * load thread can dismiss it later.
 */
package flipboard.activities;

import java.util.concurrent.atomic.AtomicReference;

import flipboard.app.R;
import flipboard.gui.dialog.MessageDialog;

final class ConfigLoadDialogTask implements Runnable {
    final ConfigLoadThread parent;
    final AtomicReference reference;

    ConfigLoadDialogTask(ConfigLoadThread configLoadThread, AtomicReference atomicReference) {
        this.parent = configLoadThread;
        this.reference = atomicReference;
    }

    @Override
    public final void run() {
        MessageDialog dialog = new MessageDialog(this.parent.activity, R.string.loading_config_message);
        dialog.setOnCancelListener(new ConfigLoadCancelListener(this));
        this.parent.activity.showDialogSafely(dialog);
        // The reference is filled only after the dialog is shown, so until this task runs the load
        // thread reads null.
        this.reference.set(dialog);
    }
}
