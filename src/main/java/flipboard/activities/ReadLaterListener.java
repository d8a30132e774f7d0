/*
 * Handles the read-later option. With a current account key in the session, it shares the item
 * straight to that account; without one, it shows a log-in prompt, and ReadLaterLoginCallback
 * takes over if the user accepts.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.FeedItem;

final class ReadLaterListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    ReadLaterListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Clears any item left pending from an earlier attempt, so a dismissed prompt leaves
        // nothing pending; only ReadLaterLoginCallback sets it again.
        this.activity.pendingItem = null;
        if (this.activity.service.getSession().getCurrentAccountKey() != null) {
            this.activity.shareToCurrentAccount(this.item);
            return;
        }
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setTitleRes(R.string.readLaterTitle);
        optionsDialogFragment.setMessageRes(R.string.readLaterMessage);
        optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
        optionsDialogFragment.setPositiveButtonRes(R.string.readLaterLogIn);
        optionsDialogFragment.setListener(new ReadLaterLoginCallback(this));
        optionsDialogFragment.show(this.activity.getSupportFragmentManager(), "read_later");
    }
}
