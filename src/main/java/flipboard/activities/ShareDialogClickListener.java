/*
 * Handles a click in an anchored share popup. Only a click on the anchor view, made while the
 * service is not busy, closes the popup and opens a section built from the share item's author.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.AnchoredPopup;
import flipboard.service.Section;

final class ShareDialogClickListener
    implements android.view.View.OnClickListener
{
    final SocialCardActivity activity;
    final View anchorView;
    final AnchoredPopup dialog;
    final FeedActivity feedActivity;
    final ShareItem shareItem;

    ShareDialogClickListener(SocialCardActivity socialcardactivity, View view, AnchoredPopup anchoredpopup, FeedActivity feedactivity, ShareItem shareitem)
    {
        activity = socialcardactivity;
        anchorView = view;
        dialog = anchoredpopup;
        feedActivity = feedactivity;
        shareItem = shareitem;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicks made while the service is busy are ignored, and so are clicks on any view other
        // than the anchor.
        if (!activity.service.isBusy())
        {
            if (view == anchorView)
            {
                // The popup is dismissed before the new section opens.
                dialog.dismiss();
                feedActivity.openSection(new Section(shareItem.author));
            }
        }
    }
}
