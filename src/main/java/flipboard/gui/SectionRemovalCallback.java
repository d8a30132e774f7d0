/*
 * Consumer that removes a container view's item identifier from the section's loadedIds set.
 */
package flipboard.gui;

import flipboard.gui.item.ItemContainerView;
import flipboard.util.ObjectConsumer;

final class SectionRemovalCallback implements ObjectConsumer {
    final SectionView sectionView;

    SectionRemovalCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void accept(Object obj) {
        this.sectionView.loadedIds.remove(((ItemContainerView) obj).item.identifier);
    }
}
