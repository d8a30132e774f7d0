/*
 * Runnable that drops recycled pages from the end of the section and then, when next is set, flips
 * forward at the stored index.
 */
package flipboard.gui;

final class SectionRefreshTask implements Runnable {
    final boolean next;
    final int index;
    final SectionView sectionView;

    SectionRefreshTask(SectionView sectionView, boolean next, int index) {
        this.sectionView = sectionView;
        this.next = next;
        this.index = index;
    }

    @Override
    public final void run() {
        // Trimming always happens, and it runs before any flip.
        SectionView.removeTrailingRecycledPages(this.sectionView);
        if (this.next) {
            SectionView.flipPage(this.sectionView, this.next, this.index);
        }
    }
}
