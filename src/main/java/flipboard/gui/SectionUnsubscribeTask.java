/*
 * Runnable that asks the section view's service to refresh the session for the section's content
 * store.
 */
package flipboard.gui;

import flipboard.util.Logger2;

final class SectionUnsubscribeTask implements Runnable {
    final SectionView sectionView;

    SectionUnsubscribeTask(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void run() {
        Logger2 logger2 = SectionView.log;
        this.sectionView.service.refreshSession(this.sectionView.contentStore);
        Logger2 logger22 = SectionView.log;
    }
}
