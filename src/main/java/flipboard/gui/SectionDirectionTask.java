/*
 * Runnable that performs a deferred page flip on a section view at the stored index.
 */
package flipboard.gui;

import flipboard.gui.flip.Direction;

final class SectionDirectionTask implements Runnable {
    final Direction direction;
    final int index;
    final SectionView sectionView;

    SectionDirectionTask(SectionView sectionView, Direction direction, int index) {
        this.sectionView = sectionView;
        this.direction = direction;
        this.index = index;
    }

    @Override
    public final void run() {
        // Only Direction.NEXT becomes true; any other direction flips with false.
        SectionView.flipPage(this.sectionView, this.direction == Direction.NEXT, this.index);
    }
}
