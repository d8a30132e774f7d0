/*
 * Positive-button handler of the section-scoped mute dialog; it tells the feed activity's user to
 * mute the item in the activity's current section.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;

final class MuteDialogCallback extends DialogListenerAdapter {
    final MuteDialogListener parent;

    MuteDialogCallback(MuteDialogListener muteDialogListener) {
        super();
        this.parent = muteDialogListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        ((FeedActivity) this.parent.activity).user.muteItem(this.parent.item, this.parent.activity.section);
    }
}
