/*
 * Consumer that refreshes each item container view it receives and also attaches it when the
 * section marks items read on flip.
 */
package flipboard.gui;

import flipboard.gui.item.ItemContainerView;
import flipboard.util.ObjectConsumer;

final class SectionItemCallback implements ObjectConsumer {
    final SectionView sectionView;

    SectionItemCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void accept(Object obj) {
        ItemContainerView itemContainerView = (ItemContainerView) obj;
        itemContainerView.refresh();
        // The flag is read on every call, so a change applies to the next view handled.
        if (this.sectionView.markReadOnFlip) {
            itemContainerView.onAttach();
        }
    }
}
