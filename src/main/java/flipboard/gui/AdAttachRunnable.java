/*
 * Deferred task that SectionAdListener queues on the main thread; when run, it tells the
 * listener's section view to insert the prepared ad container at the page number taken from its ad
 * slot.
 */
package flipboard.gui;

import flipboard.service.AdSlotInfo;

final class AdAttachRunnable implements Runnable {
    final AdContainerView container;
    final AdSlotInfo adItem;

    AdAttachRunnable(SectionAdListener listener, AdContainerView adContainerView, AdSlotInfo adSlotInfo) {
        this.adListener = listener;
        this.container = adContainerView;
        this.adItem = adSlotInfo;
    }

    final SectionAdListener adListener;

    @Override // java.lang.Runnable
    public final void run() {
        this.adListener.section.insertAdPage(this.container, this.adItem.getPage());
    }
}
