/*
 * Shuts the app down: it pauses the network client, resets its idle state, clears the download
 * cache, closes the dialog and ends the process.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.dialog.MessageDialog;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.HttpNetworkClient;

final class ExitAppRunnable implements Runnable {
    final TOCActivity activity;
    final MessageDialog dialog;

    ExitAppRunnable(final TOCActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        HttpNetworkClient.instance.pauseNetwork();
        HttpNetworkClient.instance.resetIdle();
        // The cache is cleared while the network is paused, so no new download can add to it
        // midway.
        DownloadCache.instance.clear(true);
        this.activity.dismissDialogSafely((DialogInterface)this.dialog);
        // System.exit(0) ends the whole process, so nothing after this line runs.
        System.exit(0);
    }
}
