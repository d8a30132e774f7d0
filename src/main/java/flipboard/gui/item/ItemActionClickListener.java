/*
 * Click handler shared by two buttons of an anchored popup: the primary button opens the item, the
 * secondary opens a section built from the stored value, and each dismisses the popup first.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.gui.AnchoredPopup;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class ItemActionClickListener
  implements View.OnClickListener
{
  final AnchoredPopup dialog;
  final FeedActivity feedActivity;
  final ItemViewBase itemView;
  final View primaryButton;
  final View secondaryButton;
  final ConfigFloatValue sectionItem;
  final FeedItem sourceItem;
  
  ItemActionClickListener(ItemViewBase itemView, View primaryButton, AnchoredPopup dialog, FeedActivity feedActivity, FeedItem sourceItem, View secondaryButton, ConfigFloatValue sectionItem)
  {
    this.itemView = itemView;
    this.primaryButton = primaryButton;
    this.dialog = dialog;
    this.feedActivity = feedActivity;
    this.sourceItem = sourceItem;
    this.secondaryButton = secondaryButton;
    this.sectionItem = sectionItem;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Buttons are told apart by identity, so a click from any other view does nothing.
    if (view == this.primaryButton)
    {
      this.dialog.dismiss();
      // Passes the item view's item together with the separate source item and the item view's
      // section.
      this.feedActivity.openItem(this.itemView.item, this.sourceItem, this.itemView.itemSource);
      return;
    }
    if (view == this.secondaryButton)
    {
      this.dialog.dismiss();
      // A new Section is built from the stored value on every click rather than reused.
      this.feedActivity.openSection(new Section(this.sectionItem));
    }
  }
}
