/*
 * Runnable scheduled by SectionAdapterCallback; it passes 4, View.INVISIBLE, to the section's
 * setContentVisibility.
 */
package flipboard.gui;

final class SectionRevealTask implements Runnable {
    final SectionAdapterCallback callback;

    SectionRevealTask(SectionAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SectionView.setContentVisibility(this.callback.sectionView, 4);
    }
}
