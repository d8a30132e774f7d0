/*
 * Menu click handler that asks the feed activity to show link options for a stored item, passing
 * the stored value and anchored popup along unchanged; it always reports the click as handled.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;
import flipboard.gui.AnchoredPopup;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;

final class OpenMenuItemListener
  implements MenuItem.OnMenuItemClickListener
{
  final AnchoredPopup dialog;
  final FeedActivity feedActivity;
  final FeedItem item;
  final ConfigFloatValue sectionItem;
  final ItemViewBase itemView;
  
  OpenMenuItemListener(ItemViewBase itemView, FeedActivity feedActivity, FeedItem item, ConfigFloatValue sectionItem, AnchoredPopup dialog)
  {
    this.itemView = itemView;
    this.feedActivity = feedActivity;
    this.item = item;
    this.sectionItem = sectionItem;
    this.dialog = dialog;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    // The item used here is the one given at construction, not the item view's item.
    this.feedActivity.showLinkOptions(this.item, this.sectionItem, this.dialog);
    return true;
  }
}
