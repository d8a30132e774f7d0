/*
 * Background thread that waits for the activity's required config files and then launches the next
 * screen. If the files are already ready, it goes straight to launchAndFinish; if there is no
 * network, it posts an error and stops. Otherwise it asks the main thread to show a loading dialog
 * and waits in bounded steps. The wait ends when the files are ready, the activity stops, the
 * service becomes headless, or 30 seconds pass. It then dismisses the dialog and either launches
 * the next screen or posts a failure message.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import flipboard.app.R;
import flipboard.tracking.HttpNetworkClient;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;

final class ConfigLoadThread extends Thread {
    final InitialConfigLoadActivity activity;
    final FlipboardService service;
    final Intent intent;

    ConfigLoadThread(InitialConfigLoadActivity initialConfigLoadActivity, String str, FlipboardService flipboardService, Intent intent) {
        super(str);
        this.activity = initialConfigLoadActivity;
        this.service = flipboardService;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Logger2 logger2 = Logger2.main;
        Object[] objArr = new Object[]{InitialConfigLoadActivity.allFilesReady(this.activity)};
        if (!InitialConfigLoadActivity.allFilesReady(this.activity)) {
            if (!HttpNetworkClient.instance.isAvailable()) {
                InitialConfigLoadActivity.postLoadProgress(this.activity, R.string.no_network_message);
                return;
            }
            AtomicReference atomicReference = new AtomicReference();
            // The dialog is built on the main thread, so the reference may still be null when the
            // wait below ends.
            this.service.runOnMainThread(new ConfigLoadDialogTask(this, atomicReference));
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // The deadline is fixed once, at start time T. No new wait begins after T+30000
                // ms, but a wait that starts just before the deadline can run up to 4 s past it.
                long deadline = 30000 + currentTimeMillis;
                // poll in 4 second steps for at most 30 seconds
                for (; !this.activity.stopped && !InitialConfigLoadActivity.allFilesReady(this.activity) && !this.service.isHeadless() && currentTimeMillis < deadline; currentTimeMillis = System.currentTimeMillis()) {
                    Logger2 logger22 = Logger2.main;
                    // Passes now + 4000 ms as the limit for waiting on the next file, after which
                    // all loop conditions are checked again.
                    InitialConfigLoadActivity.waitForNextFile(this.activity, currentTimeMillis + 4000);
                }
            } catch (InterruptedException e) {
            }
            if (atomicReference.get() != null) {
                this.activity.dismissDialogSafely((DialogInterface) atomicReference.get());
                atomicReference.set(null);
            }
            // If files are still missing after the wait, the failure message depends on whether
            // the service has gone headless.
            if (!InitialConfigLoadActivity.allFilesReady(this.activity)) {
                int messageId;
                InitialConfigLoadActivity initialConfigLoadActivity = this.activity;
                if (this.service.isHeadless()) {
                    messageId = R.string.config_load_failed_headless_message;
                } else {
                    messageId = R.string.config_load_failed_message;
                }
                InitialConfigLoadActivity.postLoadProgress(initialConfigLoadActivity, messageId);
                return;
            }
        }
        // Reached when the files were ready from the start or became ready during the wait.
        InitialConfigLoadActivity.launchAndFinish(this.activity, this.intent);
    }
}
