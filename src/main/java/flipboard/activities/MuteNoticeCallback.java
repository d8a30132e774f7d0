/*
 * On confirmation, mutes the item for the feed activity's user, passing a null section where
 * MuteDialogCallback passes the current one.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.service.Section;

final class MuteNoticeCallback extends DialogListenerAdapter {
    final MuteNoticeListener parent;

    MuteNoticeCallback(MuteNoticeListener muteNoticeListener) {
        super();
        this.parent = muteNoticeListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        ((FeedActivity) this.parent.activity).user.muteItem(this.parent.item, (Section) null);
    }
}
