/*
 * Runnable that shows a plain message through the activity's overlay manager, passing 0 as the
 * icon resource.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class InfoToastTask implements Runnable {
    final String message;
    final FlipboardActivity activity;

    InfoToastTask(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        this.activity.getOverlayManager().showWithIcon(0, this.message);
    }
}
