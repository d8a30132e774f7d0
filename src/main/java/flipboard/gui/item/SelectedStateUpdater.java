/*
 * Runnable that syncs the like button and the action bar's menu item with id 1 to one flag, which
 * is set only when the session has an account for the item's service and the item is liked.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.service.FlipboardService;

final class SelectedStateUpdater
  implements Runnable
{
  final ItemViewBase itemView;
  
  SelectedStateUpdater(ItemViewBase itemView)
  {
    this.itemView = itemView;
  }
  
  @Override
  public final void run()
  {
    boolean checked;
    if ((FlipboardService.instance.getSession().getAccountByService(this.itemView.contentItem.serviceId.toString()) != null) && (this.itemView.contentItem.isLiked())) {
      checked = true;
    } else {
      checked = false;
    }
    // Either control may be absent, so each one is updated only when present.
    if (this.itemView.likeButton != null) {
      this.itemView.likeButton.setChecked(checked);
    }
    if ((this.itemView.actionBar != null) && (this.itemView.actionBar.getMenu() != null))
    {
      MenuItem menuItem = this.itemView.actionBar.getMenu().findItem(1);
      if (menuItem != null) {
        menuItem.setChecked(checked);
      }
    }
  }
}
