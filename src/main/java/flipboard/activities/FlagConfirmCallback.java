/*
 * Runs when the user confirms the flag dialog: it marks the item flagged in the feed activity,
 * then reports it as "inappropriate" with the current session and section, and FlagResultCallback
 * handles the reply.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.service.User;

final class FlagConfirmCallback extends DialogListenerAdapter {
    final FlagItemListener parent;

    FlagConfirmCallback(FlagItemListener flagItemListener) {
        super();
        this.parent = flagItemListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        User session = this.parent.activity.service.getSession();
        // The item is marked before the report is sent, and FlagResultCallback undoes nothing on
        // failure, so the mark stays whatever the outcome.
        this.parent.activity.markFlagged(this.parent.item);
        this.parent.activity.service.getBaseContext().reportItem(session, this.parent.activity.section, this.parent.item, "inappropriate", new FlagResultCallback(this));
    }
}
