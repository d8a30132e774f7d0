/*
 * A section page that holds one ad item and none of the ordinary feed items. Each item query,
 * search, removal and collection is overridden to do nothing or return an empty answer, so code
 * walking every page passes over ad pages. The slot the ad came from is stored here for later
 * lookup, and at layout time a marked child view is hidden.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.item.ItemContainerView;
import flipboard.model.FeedItem;
import flipboard.service.AdSlotInfo;
import flipboard.util.AndroidUtil;
import flipboard.util.ObjectConsumer;

import java.util.List;

final class AdContainerView extends SectionPageView {
    final SectionView section2;

    /**
     * A no-op, so callbacks such as impression reporting never reach the ad view through this
     * page.
     */
    @Override
    final void forEachItem(ObjectConsumer c) {
    }

    @Override
    final boolean hasItemWithId(String id) {
        return false;
    }

    @Override
    final ItemContainerView findItemView(FeedItem item) {
        return null;
    }

    @Override
    final boolean removeItemById(String id) {
        return false;
    }

    @Override
    public final void collectItems(List items) {
    }

    /**
     * Always false, so no feed item is ever packed onto an ad page.
     */
    @Override
    final boolean canAddItem(ItemContainerView newItem) {
        return false;
    }

    /**
     * Hands back the caller's list untouched; this can be null if the caller passed null, because
     * no list is created here.
     */
    @Override
    public final List collectMediaItems(List items) {
        return items;
    }

    private AdSlotInfo adItem;

    AdContainerView(SectionView view) {
        super(view);
        this.section2 = view;
    }

    public final void setAdItem(AdSlotInfo item) {
        this.adItem = item;
    }

    public final AdSlotInfo getAdItem() {
        return adItem;
    }

    @Override // flipboard.gui.SectionPageView
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child tagged hideOnAd is optional; if the inflated layout lacks it, the method
        // returns early.
        View dev = findViewById(R.id.hideOnAd);
        if (dev == null) {
            return;
        }
        // 8 is Android's View.GONE, so the view is hidden and also takes up no layout space.
        AndroidUtil.setViewVisibility(dev, 8);
    }
}
