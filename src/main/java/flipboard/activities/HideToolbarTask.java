/*
 * Marks the activity as not resumed and applies a false state to its content view tree through
 * applyStateToTree.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.AndroidUtil;

final class HideToolbarTask implements Runnable {
    final FlipboardActivity activity;

    HideToolbarTask(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void run() {
        View contentView = this.activity.getContentView();
        // Because this flag is cleared, a RunIfPendingTask that runs afterwards skips its restart.
        this.activity.resumed = false;
        AndroidUtil.applyStateToTree(contentView, false);
    }
}
