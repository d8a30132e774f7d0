/*
 * Consumer run once the section's pages are set up. If there are no pages it hands off to
 * handleNoPages; otherwise it schedules SectionRevealTask to run 350 ms later.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;
import flipboard.util.ObjectConsumer;

final class SectionAdapterCallback implements ObjectConsumer {
    final SectionView sectionView;

    SectionAdapterCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void accept(Object obj) {
        // The object passed to accept is ignored; only the current page count matters.
        if (this.sectionView.pages.size() == 0) {
            SectionView.handleNoPages(this.sectionView);
        } else {
            FlipboardService.instance.runDelayed(350L, new SectionRevealTask(this));
        }
    }
}
