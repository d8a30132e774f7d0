/*
 * Main-thread task that inserts a batch of freshly built pages into a section view, starting at
 * startIndex. The first page may take the place of the loading placeholder. When loadingFlag is
 * false, pages left over past the batch are dropped. The surviving pages are then renumbered, and
 * any page that received new items gets its item views rebuilt and its header rebound. Finally it
 * may scroll, reports the number of pages added to the listener, and always clears the section's
 * creating flag.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.item.ItemContainerView;
import flipboard.util.ObjectConsumer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class ItemsAddRunnable implements Runnable {
    final SectionView section;
    final List items;
    final ObjectConsumer listener;
    final int startIndex;
    final AtomicBoolean loadingFlag;
    final boolean scrollToTop;
    final int scrollPosition;

    ItemsAddRunnable(SectionView vin, List items, ObjectConsumer listener, int startIndex, AtomicBoolean loadingFlag, boolean scrollToTop, int scrollPosition) {
        this.section = vin;
        this.items = items;
        this.listener = listener;
        this.startIndex = startIndex;
        this.loadingFlag = loadingFlag;
        this.scrollToTop = scrollToTop;
        this.scrollPosition = scrollPosition;
    }

    @Override // java.lang.Runnable
    public final void run() {

        int childCount;
        int forceCount = 0;
        boolean isFirst;
        int indexOfPlaceholder;
        SectionPageView pageView;
        boolean isPrivate = false;

        try {
            // An empty batch reports 0 and returns at once; the finally block still resets
            // creating.
            if (items.size() == 0) {
                if (listener != null) {
                    listener.accept(0);
                }
                return;
            }

            int currentIndex = startIndex;
            // While the placeholder is loading, a batch that starts exactly at its index takes its
            // slot. A batch starting anywhere else means the placeholder is no longer needed, so
            // its removal is queued.
            if (section.placeholder.isLoadingMore()) {
                indexOfPlaceholder = section.indexOfPlaceholder(section.placeholder);
                if (currentIndex == indexOfPlaceholder) {
                    isFirst = true;
                } else {
                    section.placeholder.finishLoadingMore();
                    isFirst = false;
                }
            } else {
                isFirst = false;
            }

            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                pageView = (SectionPageView) iter.next();
                pageView.pageIndex = currentIndex;

                if (isFirst) {
                    isFirst = false;
                    // The placeholder's index is looked up again here because it can differ from
                    // currentIndex; hideLoadingMore then clears the loading flag without posting a
                    // second removal.
                    section.replacePage(section.indexOfPlaceholder(section.placeholder), pageView);
                    section.placeholder.hideLoadingMore();
                } else {
                    section.addFlippableView(currentIndex, pageView);
                }
                currentIndex++;
            }
            int pageCount = section.pages.size();
            // When the flag is false, the batch is treated as the new tail. For example, with 10
            // pages and currentIndex 7, pages 9, 8 and 7 are marked recycled, and the trailing
            // recycled ones are removed after each mark.
            if ((!this.loadingFlag.get())) {
                for (int i = pageCount - 1; i >= currentIndex; i--) {
                    ((SectionPageView) section.pages.get(i)).recycled = true;
                    SectionView.removeTrailingRecycledPages(section);
                }
            }
            // Renumber the remaining pages and rebind headers of pages that got new items.
            indexOfPlaceholder = 1;
            // indexOfPlaceholder is reused here as a running page number that starts at 1;
            // recycled pages are skipped and get no number.
            for (int i = 0; i < section.pages.size(); i += 1) {
                pageView = (SectionPageView) section.pages.get(i);
                if ((!pageView.recycled)) {
                    // The next number is saved first because indexOfPlaceholder is overwritten
                    // below with a bindSection argument. For example, counter 3 gives this page 3
                    // and restores the counter to 4 afterwards.
                    int pageIndex = indexOfPlaceholder + 1;
                    pageView.pageIndex = indexOfPlaceholder;
                    if (pageView.hasNewItems) {
                        // Every item view on the page is rebuilt with its position among item
                        // children and the page's column count, so a page of 2 items gets
                        // positions 0 and 1 with a count of 2.
                        childCount = pageView.columnCount;
                        int position = 0;
                        ItemContainerView firstItem = null;
                        int j = 0;
                        while (j < pageView.getChildCount()) {
                            View view = pageView.getChildAt(j);
                            if ((view instanceof ItemContainerView)) {
                                ItemContainerView itemContainerView = (ItemContainerView) view;
                                itemContainerView.rebuildViews(position, childCount);
                                if (firstItem == null) {
                                    firstItem = itemContainerView;
                                }
                                position += 1;
                            }
                            j += 1;
                        }

                        if (firstItem != null) {
                            // The first item decides the header style: a selectable first item
                            // gets the on-image header color and the private flag, and any other
                            // item gets the plain header color with -1.
                            if (firstItem.isSelectable()) {
                                forceCount = section.getResources().getColor(R.color.headerTextOnImage);
                                indexOfPlaceholder = 1711276032;
                                isPrivate = true;
                            } else {
                                forceCount = section.getResources().getColor(R.color.headerText);
                                indexOfPlaceholder = -1;
                                isPrivate = false;
                            }

                            pageView.header.bindSection(section.section, forceCount, indexOfPlaceholder, firstItem.isSelectable(), firstItem.isExpandable(), isPrivate);
                        }

                        // The flag is cleared so later passes skip rebuilding this page until
                        // addItemView sets it again.
                        pageView.hasNewItems = false;
                        indexOfPlaceholder = pageIndex;
                    } else {
                        indexOfPlaceholder = pageIndex;
                    }
                }
            }

            // Jumping to scrollPosition and signalling idle flips happen only after the whole
            // batch is in place and numbered.
            if (scrollToTop) {
                section.setCurrentIndex(scrollPosition);
                section.onFlipsIdle();
            }
            if (listener != null) {
                // The listener gets the number of pages added, and LoadResultListener compares
                // that count with the current index.
                listener.accept(items.size());
            }
        } finally {
            // compareAndSet clears the flag only if it is set, on every exit path including
            // exceptions.
            section.creating.compareAndSet(true, false);
        }

    }
}
