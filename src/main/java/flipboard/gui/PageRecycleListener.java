/*
 * Per-item consumer used when a page's header is refreshed; it makes each item view report an
 * impression.
 */
package flipboard.gui;

import flipboard.gui.item.ItemContainerView;
import flipboard.util.ObjectConsumer;

final class PageRecycleListener implements ObjectConsumer {
    final SectionPageView page;

    PageRecycleListener(SectionPageView pageView) {
        this.page = pageView;
    }

    @Override
    public final void accept(Object obj) {
        ((ItemContainerView) obj).reportImpression();
    }
}
