package flipboard.gui;

/**
 * Deferred removal, on the main thread, of the ad pages from pageIndex to offset.
 */
final class SectionScrollTask implements Runnable {
    final int pageIndex;
    final int offset;
    final SectionView sectionView;

    SectionScrollTask(SectionView sectionView, int pageIndex, int offset) {
        this.sectionView = sectionView;
        this.pageIndex = pageIndex;
        this.offset = offset;
    }

    @Override
    public final void run() {
        SectionView.removeAdPagesBetween(this.sectionView, this.pageIndex, this.offset);
    }
}
