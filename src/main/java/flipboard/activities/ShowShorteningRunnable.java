/*
 * Builds the progress dialog with the shortening-links message under the tag shortening. It stores
 * the dialog in the fragment's progressDialog field, which ShortenCallback later reads. It also
 * attaches a listener so that a cancel reaches the given callback.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.dialog.MessageDialogFragment;
import flipboard.service.MaintenanceCallback;

final class ShowShorteningRunnable implements Runnable {
    final ComposeFragment owner;
    final MaintenanceCallback callback;
    ShowShorteningRunnable(ComposeFragment owner, MaintenanceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override public final void run() {
        owner.progressDialog = new MessageDialogFragment();
        owner.progressDialog.setMessageRes(R.string.shortening_links);
        owner.progressDialog.setListener(new ShorteningDialogListener(this));
        owner.progressDialog.a(owner.m(), "shortening");
    }
}
