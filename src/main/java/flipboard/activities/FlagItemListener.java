package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.StringRes;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.FeedItem;

/**
 * Asks for confirmation before flagging an item; flagging happens only on the positive button.
 */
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
        optionsDialogFragment.setTitleRes(StringRes.flagTitle);
        optionsDialogFragment.setMessageRes(StringRes.flagMessage);
        optionsDialogFragment.setNegativeButtonRes(StringRes.cancel);
        optionsDialogFragment.setPositiveButtonRes(StringRes.flag);
        optionsDialogFragment.setListener(new FlagConfirmCallback(this));
        optionsDialogFragment.show(this.activity.getSupportFragmentManager(), "flag");
    }
}
