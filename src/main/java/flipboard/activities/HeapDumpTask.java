/*
 * Timer task that writes an hprof heap dump to dump.hprof in the given directory and then posts
 * HeapDumpDoneTask to the main thread. It first sleeps 500 ms. Interrupted sleeps and dump
 * IOExceptions are only logged, so the done task is posted on every path.
 */
package flipboard.activities;

import android.os.Debug;

import java.io.IOException;
import java.util.TimerTask;

import flipboard.gui.dialog.MessageDialog;

final class HeapDumpTask extends TimerTask {
    final DebugMenuClickListener menuListener;
    final String path;
    final MessageDialog dialog;

    HeapDumpTask(DebugMenuClickListener debugMenuClickListener, String str, MessageDialog messageDialog) {
        this.menuListener = debugMenuClickListener;
        this.path = str;
        this.dialog = messageDialog;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            FlipboardActivity.activityLog.error(e);
        }
        try {
            Debug.dumpHprofData(this.path + "/dump.hprof");
        } catch (IOException e2) {
            FlipboardActivity.activityLog.error(e2);
        }
        this.menuListener.activity.service.runOnMainThread(new HeapDumpDoneTask(this));
    }
}
