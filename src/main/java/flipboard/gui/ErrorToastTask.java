/*
 * Runnable that shows an error message through the given activity's overlay manager, so the call
 * can be posted and run later.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class ErrorToastTask implements Runnable {
    final String message;
    final FlipboardActivity activity;

    ErrorToastTask(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        this.activity.getOverlayManager().showError(this.message);
    }
}
