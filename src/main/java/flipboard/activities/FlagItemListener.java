/*
 * Click handler for the flag option. It builds an OptionsDialogFragment with the flag title and
 * message and cancel and flag buttons, then shows it under the tag "flag". Confirming runs
 * FlagConfirmCallback, which reads this listener's activity and item.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.FeedItem;

final class FlagItemListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    FlagItemListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setTitleRes(R.string.flagTitle);
        optionsDialogFragment.setMessageRes(R.string.flagMessage);
        optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
        optionsDialogFragment.setPositiveButtonRes(R.string.flag);
        optionsDialogFragment.setListener(new FlagConfirmCallback(this));
        optionsDialogFragment.show(this.activity.getSupportFragmentManager(), "flag");
    }
}
