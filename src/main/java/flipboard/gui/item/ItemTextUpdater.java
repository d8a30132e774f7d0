/*
 * Runnable that shows non-empty text in the item view's label, or hides the label and clears it
 * when the text is null or empty.
 */
package flipboard.gui.item;

final class ItemTextUpdater
  implements Runnable
{
  final ItemViewBase itemView;
  final String text;
  
  ItemTextUpdater(ItemViewBase itemView, String text)
  {
    this.itemView = itemView;
    this.text = text;
  }
  
  @Override
  public final void run()
  {
    if ((this.text != null) && (this.text.length() > 0))
    {
      this.itemView.labelView.setText(this.text);
      this.itemView.labelView.setVisibility(0);
      return;
    }
    // INVISIBLE (4) rather than GONE keeps the label's space in the layout.
    this.itemView.labelView.setVisibility(4);
    this.itemView.labelView.setText(null);
  }
}
