/*
 * Deferred task that attaches an item view to a page at a given column slot.
 * SectionPageView.addItemWithAnimation posts it to the main thread when the page already sits in
 * the view hierarchy.
 */
package flipboard.gui;

import flipboard.gui.item.ItemContainerView;

final class AddItemRunnable implements Runnable {
    final ItemContainerView item;
    final int index;
    final SectionPageView page;

    AddItemRunnable(SectionPageView vin, ItemContainerView itemContainerView, int index) {
        this.page = vin;
        this.item = itemContainerView;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.page.addItemView(this.item, this.index);
    }
}
