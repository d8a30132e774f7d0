/*
 * Reports an alert hint as finished and shown to its HintManager when the hint's dialog is
 * dismissed.
 */
package flipboard.service;

import android.content.DialogInterface;

final class HintDismissListener implements DialogInterface.OnDismissListener {

    final HintDisplayTask task;

    HintDismissListener(HintDisplayTask hintdisplaytask) {
        task = hintdisplaytask;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        task.host.onHintFinished(task.hint, true);
    }
}
