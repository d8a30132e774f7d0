/*
 * Menu click handler that opens the feed activity's item options for the item held by the given
 * item view, and always reports the click as handled.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;

final class EditMenuItemListener
  implements MenuItem.OnMenuItemClickListener
{
  final ItemViewBase itemView;
  final FeedActivity feedActivity;
  
  EditMenuItemListener(ItemViewBase itemView, FeedActivity feedActivity)
  {
    this.itemView = itemView;
    this.feedActivity = feedActivity;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    this.feedActivity.showItemOptions(this.itemView.item);
    return true;
  }
}
