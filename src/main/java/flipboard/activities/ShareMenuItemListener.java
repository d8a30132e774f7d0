/*
 * Menu-item listener that hands the share item's author and the popup to the feed activity's
 * showLinkMenu.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.AnchoredPopup;

/**
 * Menu action that opens the share item's author, passing the popup along to showLinkMenu.
 */
final class ShareMenuItemListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    final SocialCardActivity activity;
    final FeedActivity feedActivity;
    final ShareItem shareItem;
    final AnchoredPopup dialog;

    ShareMenuItemListener(SocialCardActivity socialcardactivity, FeedActivity feedactivity, ShareItem shareitem, AnchoredPopup anchoredpopup)
    {
        activity = socialcardactivity;
        feedActivity = feedactivity;
        shareItem = shareitem;
        dialog = anchoredpopup;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // The popup goes along, so showLinkMenu can work with the popup that is already open.
        feedActivity.showLinkMenu(shareItem.author, dialog);
        // Returning true marks the menu click as handled.
        return true;
    }
}
