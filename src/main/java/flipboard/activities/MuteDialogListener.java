/*
 * Asks the user to confirm muting an item inside the current section. The message fills
 * muteInSectionMessage with the item's label, the account's display title and the section's title,
 * and confirming runs MuteDialogCallback. MuteNoticeListener builds the same dialog without naming
 * the section.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.util.StringUtil;

final class MuteDialogListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final Article account;
    final FeedItem item;

    MuteDialogListener(FeedActivity feedActivity, FeedItem feedItem, Article article) {
        this.activity = feedActivity;
        this.item = feedItem;
        this.account = article;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setTitleRes(R.string.muteTitle);
        // The values go in the order item label, account title, section title, and the
        // muteInSectionMessage resource must expect them in that order.
        optionsDialogFragment.setMessage(StringUtil.format(this.activity.getResources().getString(R.string.muteInSectionMessage), this.item.getLabel(), this.account.getDisplayTitle(), this.activity.section.getDisplayTitle(this.activity)));
        optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
        optionsDialogFragment.setPositiveButtonRes(R.string.mute);
        optionsDialogFragment.setListener(new MuteDialogCallback(this));
        // Shares the "mute" fragment tag with MuteNoticeListener.
        optionsDialogFragment.show(this.activity.getSupportFragmentManager(), "mute");
    }
}
