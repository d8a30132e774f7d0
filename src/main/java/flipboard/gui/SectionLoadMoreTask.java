/*
 * Runnable that asks the section view to prepare a page, but only if no fetch is pending and the
 * current page is the last one.
 */
package flipboard.gui;

import flipboard.util.Logger2;

final class SectionLoadMoreTask implements Runnable {
    final SectionView sectionView;

    SectionLoadMoreTask(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void run() {
        // While a fetch is pending the task does nothing.
        if (!this.sectionView.fetchPending) {
            int current = this.sectionView.getCurrentIndex();
            // Only prepare ahead when the last page is showing
            if (current == this.sectionView.pages.size() - 1) {
                // With 5 pages and current index 4, preparePage(4) runs; at index 3 nothing
                // happens.
                this.sectionView.preparePage(current);
            } else {
                Logger2 logger2 = Logger2.main;
            }
        }
    }
}
