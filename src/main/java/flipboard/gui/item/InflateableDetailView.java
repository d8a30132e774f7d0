/*
 * Abstract container for item detail views that holds the item and the service config looked up
 * for it, and fills itself from a layout chosen by the subclass. inflateLayout is not called from
 * the constructor, so subclasses call it themselves. It inflates getLayoutId's layout with this
 * view as parent, then calls the onInflated hook, which does nothing by default.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.gui.ContainerView;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;

public abstract class InflateableDetailView extends ContainerView {
    public final FeedItem item;
    public final Article section;

    protected InflateableDetailView(Context context, FeedItem item) {
        super(context);
        this.item = item;
        // A null item leaves section null instead of looking up a config.
        this.section = item == null ? null : FlipboardService.instance.getServiceConfig(item.serviceId);
    }

    protected final void inflateLayout() {
        final int layoutId = getLayoutId();
        View.inflate(getContext(), layoutId, this);
        onInflated();
    }

    protected void onInflated() {
        return;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int i = getChildCount();
        while (--i >= 0) {
            final View child = getChildAt(i);
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    /** Returns the layout resource inflated into this view */
    protected abstract int getLayoutId();
}
