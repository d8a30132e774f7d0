/*
 * Runnable posted by SectionFocusCallback after a promoted item is marked read. Running it calls
 * onAttach on that item's container view.
 */
package flipboard.gui;

import flipboard.gui.item.ItemContainerView;

final class ItemUpdateAfterFocusTask implements Runnable {
    final ItemContainerView itemView;
    final SectionFocusCallback focusCallback;

    ItemUpdateAfterFocusTask(SectionFocusCallback focusCallback, ItemContainerView itemView) {
        this.focusCallback = focusCallback;
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        this.itemView.onAttach();
    }
}
