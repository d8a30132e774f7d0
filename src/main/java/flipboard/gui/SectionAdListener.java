/*
 * Reacts to ad-manager events for one section view. Ad slots it receives become AdContainerView
 * pages, which are inserted on the main thread at the page each slot names. It also keeps the
 * section's page-to-slot map and its preload end. A reload event requests a trim and preload, and
 * a format change removes every ad page and then asks for a fresh fill.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.item.AdItemView;
import flipboard.model.FeedItem;
import flipboard.service.AdEvent;
import flipboard.service.AdSlotInfo;
import flipboard.util.Callback;

import java.util.HashMap;
import java.util.List;

final class SectionAdListener implements Callback {
    final SectionView section;
    final int sectionIndex;

    SectionAdListener(SectionView view, int i) {
        this.section = view;
        this.sectionIndex = i;
    }

    @Override // flipboard.util.Callback
    public final void onEvent(Object instance, Object oEvent, Object oData) {
        AdEvent eventId = (AdEvent) oEvent;
        switch (eventId) {
            case ADMANAGER_LOADED:

                // Once the ad manager is ready, a fill is requested from the start, reaching 20
                // pages past the index this listener was made with.
                SectionView.requestAdFillFromStart(section, sectionIndex + 20);
                break;
            case ADSLOTS_RECEIVED:

                List<AdSlotInfo> slots = (List) oData;
                // A non-empty batch triggers prefetching before the slots are placed.
                if (slots.size() > 0) {
                    section.prefetchItems();
                }
                if (section.adMap == null) {
                    section.adMap = new HashMap();
                }
                // The count grows with each ad inserted, so later slots that land inside the
                // longer page list are built too. For example, with 5 pages and slots at 3 and 5,
                // slot 3 is built (count becomes 6) and slot 5, now below 6, is built as well.
                int targetPageCount = section.pages.size();
                for (AdSlotInfo slot : slots) {
                    if (slot != null) {
                        // Skip slots whose page already holds an ad.
                        if (slot.getPage() > section.currentIndex && (slot.getPage() >= section.pages.size() || !(section.pages.get(slot.getPage()) instanceof AdContainerView))) {
                            section.adMap.put(slot.getPage(), slot);
                            // preloadEnd ends up at the page of the last slot accepted in this
                            // batch.
                            section.preloadEnd = slot.getPage();
                            if (slot.getPage() < targetPageCount) {
                                // Slots beyond the existing pages are only recorded in adMap;
                                // those inside it get an image item built from the slot's link and
                                // bounds.
                                FeedItem item = new FeedItem();
                                item.kind = "image";
                                item.serviceId = String.valueOf(section.section.getSectionId());
                                item.cachedKey = slot.getLink();
                                item.cachedLabel = slot.link;
                                item.bounds = slot.bounds;
                                AdContainerView view = new AdContainerView(section);
                                view.setAdItem(slot);
                                AdItemView i = new AdItemView(section.getContext(), item, slot);
                                view.addItemWithAnimation(i);
                                // The ad is laid out as the only item on its page: position 0 of 1
                                // column.
                                i.rebuildViews(0, 1);
                                // The page is built off the main thread, and only the insertion
                                // into the section is posted there.
                                section.service.runOnMainThread(new AdAttachRunnable(this, view, slot));
                                targetPageCount++;
                            }
                        }
                    }
                }
                if (section.pendingReset) {
                    section.pendingReset = false;
                }
                if (section.prefetchRequested) {
                    SectionView.clearPrefetchRequested(section);
                    break;
                }
                break;
            case RELOAD_SECTION_ADS:

                // pendingReset makes repeated reload events count once until the next slot batch
                // clears it; trimming runs only while the activity is resumed.
                if (!section.pendingReset) {
                    section.pendingReset = true;
                    if (((FlipboardActivity) section.context).isResumed()) {
                        section.trimAndPreload();
                    }
                }
                break;
            case AD_FORMAT_CHANGED:

                // Every ad page across the whole page range is removed, and the map is emptied,
                // before a new fill is asked for up to the old preload end.
                section.removeAdPages(0, section.pages.size() - 1);
                section.adMap.clear();
                SectionView.requestAdFillFromStart(section, section.preloadEnd);
                break;
        }
    }
}
