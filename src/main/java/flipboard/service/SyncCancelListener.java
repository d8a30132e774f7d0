/*
 * Ends the sync through SectionSyncer.cancel when the user cancels its progress dialog.
 */
package flipboard.service;

import android.content.DialogInterface;

final class SyncCancelListener implements DialogInterface.OnCancelListener {
    final SectionSyncer syncer;

    SyncCancelListener(SectionSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        syncer.cancel();
    }
}
