/*
 * Dialog click handler that dismisses the anchored popup and then opens a new Section built from
 * the stored ConfigFloatValue in the feed activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.AnchoredPopup;
import flipboard.model.ConfigFloatValue;
import flipboard.service.Section;

final class ShareConfirmListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final AnchoredPopup dialog;
    final ConfigFloatValue item;

    ShareConfirmListener(FeedActivity feedActivity, AnchoredPopup anchoredPopup, ConfigFloatValue configFloatValue) {
        this.activity = feedActivity;
        this.dialog = anchoredPopup;
        this.item = configFloatValue;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The popup is dismissed first, so it is gone before the new section opens.
        this.dialog.dismiss();
        this.activity.openSection(new Section(this.item));
    }
}
