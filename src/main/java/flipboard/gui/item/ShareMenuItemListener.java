/*
 * Menu click handler that asks the feed activity to share the item held by the given item view,
 * always reporting the click as handled.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;

final class ShareMenuItemListener
  implements MenuItem.OnMenuItemClickListener
{
  final FeedActivity feedActivity;
  final ItemViewBase itemView;
  
  ShareMenuItemListener(ItemViewBase itemView, FeedActivity feedActivity)
  {
    this.itemView = itemView;
    this.feedActivity = feedActivity;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    this.feedActivity.shareItem(this.itemView.item);
    return true;
  }
}
