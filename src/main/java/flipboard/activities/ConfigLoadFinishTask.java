/*
 * Closes out the initial config load. It dismisses the dialog held in the shared reference, sends
 * the service's quit broadcast, and then finishes the activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicReference;

final class ConfigLoadFinishTask implements Runnable {
    final InitialConfigLoadActivity activity;
    final AtomicReference reference;

    ConfigLoadFinishTask(InitialConfigLoadActivity initialConfigLoadActivity, AtomicReference atomicReference) {
        this.activity = initialConfigLoadActivity;
        this.reference = atomicReference;
    }

    @Override
    public final void run() {
        // The cast expects the reference to hold a DialogInterface or null.
        this.activity.dismissDialogSafely((DialogInterface) this.reference.get());
        this.activity.service.sendQuitBroadcast();
        this.activity.finish();
    }
}
