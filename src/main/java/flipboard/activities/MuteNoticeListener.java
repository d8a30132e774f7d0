/*
 * Shows a confirmation dialog for muting an item without naming a section. The muteMessage string
 * is filled with the item's label and the account's display title, and confirming runs
 * MuteNoticeCallback; the rest matches MuteDialogListener, including the "mute" tag.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.util.StringUtil;

final class MuteNoticeListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final Article account;
    final FeedItem item;

    MuteNoticeListener(FeedActivity feedActivity, FeedItem feedItem, Article article) {
        this.activity = feedActivity;
        this.item = feedItem;
        this.account = article;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setTitleRes(R.string.muteTitle);
        // Two values in order, item label then account title, so muteMessage must expect exactly
        // these two.
        optionsDialogFragment.setMessage(StringUtil.format(this.activity.getResources().getString(R.string.muteMessage), this.item.getLabel(), this.account.getDisplayTitle()));
        optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
        optionsDialogFragment.setPositiveButtonRes(R.string.mute);
        optionsDialogFragment.setListener(new MuteNoticeCallback(this));
        optionsDialogFragment.show(this.activity.getSupportFragmentManager(), "mute");
    }
}
