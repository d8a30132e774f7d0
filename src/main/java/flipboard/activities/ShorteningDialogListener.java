/*
 * When the shortening progress dialog is cancelled, calls onMaintenance on the runnable's
 * callback; for ShortenCallback this makes it ignore later answers.
 */
package flipboard.activities;

import flipboard.gui.dialog.DialogListenerAdapter;

final class ShorteningDialogListener extends DialogListenerAdapter {
    final ShowShorteningRunnable parent;
    ShorteningDialogListener(ShowShorteningRunnable parent) {
        this.parent = parent;
    }
    @Override public final void onDialogCancelled(android.support.v4.app.DialogFragment dialog) {
        dialog.a();
        parent.callback.onMaintenance();
    }
}
