/*
 * Main-thread task that puts screenshots of the first page and of a given page into the flip
 * renderer's slots 0 and slotIndex, then flips the section to that slot.
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.flip.ScreenshotPool;

final class SlotAnimateRunnable implements Runnable {
    final int slotIndex;
    final SectionPageView pageView;
    final SectionView section;

    SlotAnimateRunnable(SectionView vin, int slotIndex, SectionPageView view) {
        this.section = vin;
        this.slotIndex = slotIndex;
        this.pageView = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        section.renderer.getPage(0).setBitmap(ScreenshotPool.instance.capture((View) section.pages.get(0)));

        // Both bitmaps are set before flipToPage, so the flip animates between current captures of
        // the two pages.
        section.renderer.getPage(slotIndex).setBitmap(ScreenshotPool.instance.capture(pageView));
        section.flipToPage(slotIndex);
    }
}
