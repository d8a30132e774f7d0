/*
 * Applies a true state to the activity's content view tree; unlike HideToolbarTask, it leaves the
 * resumed flag unchanged.
 */
package flipboard.activities;

import flipboard.util.AndroidUtil;

final class ShowToolbarTask implements Runnable {
    final FlipboardActivity activity;

    ShowToolbarTask(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void run() {
        AndroidUtil.applyStateToTree(this.activity.getContentView(), true);
    }
}
