package flipboard.gui;

/**
 * Deferred scroll to pageIndex with the given offset.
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
        SectionView.scrollToPage(this.sectionView, this.pageIndex, this.offset);
    }
}
