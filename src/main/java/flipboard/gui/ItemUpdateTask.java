/*
 * Runnable that defers a call to onAttach on one item container view of a section view.
 */
package flipboard.gui;

import flipboard.gui.item.ItemContainerView;

final class ItemUpdateTask implements Runnable {
    final ItemContainerView itemView;
    final SectionView sectionView;

    ItemUpdateTask(SectionView sectionView, ItemContainerView itemView) {
        this.sectionView = sectionView;
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        this.itemView.onAttach();
    }
}
