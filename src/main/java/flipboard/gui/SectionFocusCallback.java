/*
 * Consumer that runs for an item container view. If the item is promoted and not pinned, it marks
 * the item read in the feed activity and posts an onAttach call for that view.
 */
package flipboard.gui;

import flipboard.activities.FeedActivity;
import flipboard.gui.item.ItemContainerView;
import flipboard.model.FeedItem;
import flipboard.util.ObjectConsumer;

final class SectionFocusCallback implements ObjectConsumer {
    final SectionView sectionView;
    final FeedActivity activity;

    SectionFocusCallback(SectionView sectionView, FeedActivity activity) {
        this.sectionView = sectionView;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        ItemContainerView itemContainerView = (ItemContainerView) obj;
        FeedItem feedItem = itemContainerView.getItem();
        // Pinned items are skipped even when promoted, and unpromoted items are never touched;
        // getItem must not return null.
        if (feedItem.isPromoted && !feedItem.isPinned) {
            this.activity.markRead(feedItem);
            this.sectionView.service.post(new ItemUpdateAfterFocusTask(this, itemContainerView));
        }
    }
}
