/*
 * A single flippable page of a section: a header plus one or more item views stacked vertically,
 * each item column getting an equal share of the height left after the header. Items join through
 * addItemWithAnimation, which counts a column and attaches the view at once or on the main thread.
 * ItemsAddRunnable later reads hasNewItems and columnCount to rebuild item views and rebind the
 * header, and it sets pageIndex and recycled. The search, removal and collection methods all scan
 * item children only, from the last child back to the first.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.R;
import flipboard.app.ResourceIds;
import flipboard.gui.item.FeedItemView;
import flipboard.gui.item.ImageItemView;
import flipboard.gui.item.ItemContainerView;
import flipboard.gui.item.PostItemView;
import flipboard.model.FeedItem;
import flipboard.util.ObjectConsumer;

import java.util.ArrayList;
import java.util.List;

public class SectionPageView extends ContainerView implements StateListener {
    /**
     * Set by addItemView and cleared by ItemsAddRunnable once the page's items and header have
     * been rebuilt.
     */
    boolean hasNewItems;
    /**
     * The number of items counted by addItemWithAnimation; onMeasure divides the free height by
     * it, so a page measured with no items would divide by zero.
     */
    int columnCount;
    /**
     * The largest number of items a page accepts, read from an integer resource.
     */
    final int maxColumns;
    boolean measured;
    boolean recycled;
    int pageIndex;
    SectionView$Header header;
    final SectionView section;

    SectionPageView(SectionView section) {
        super(section.context);
        this.section = section;
        // The header is the first child at first; addItemView moves it to the end so that index 0
        // is the first item.
        View.inflate(section.context, R.layout.sectionHeader, this);
        this.header = (SectionView$Header) getChildAt(0);
        this.header.sectionView = section;
        setBackgroundColor(getResources().getColor(R.color.sectionBackground));
        this.maxColumns = getResources().getInteger(ResourceIds.primaryResId);
    }

    private void refreshHeader() {
        this.header.tagActionButtons();
        // After the action buttons are tagged, every item reports an impression.
        forEachItem(new PageRecycleListener(this));
    }

    @Override
    public final void onStateChanged(boolean enabled, int state) {
        if (enabled && state == 0) {
            refreshHeader();
        }
    }

    @Override
    public final String getName2() {
        return toString();
    }

    public final int getHeaderHeight() {
        return this.header.getMeasuredHeight();
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Items are visited from the last child to the first, and non-item children such as the header
     * are skipped.
     */
    void forEachItem(ObjectConsumer c) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if ((child instanceof ItemContainerView)) {
                c.accept((ItemContainerView) child);
            }
        }
    }

    /**
     * Looks for the id among item children only.
     */
    boolean hasItemWithId(String id) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ItemContainerView) {
                ItemContainerView ic = (ItemContainerView) child;
                // The first match wins; identifiers are compared with equals, so an item with a
                // null identifier would throw here.
                if (ic.item.identifier.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The item view with the id shows its item again, now read.
     */
    void markItemRead(String id) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Every item with the id is refreshed, not just the first one.
            if (child instanceof ItemContainerView && ((ItemContainerView) child).item.identifier.equals(id)) {
                ((ItemContainerView) child).refresh();
            }
        }
    }

    /**
     * The page's items load again, after the network came back.
     */
    static void retryLoading(SectionPageView page) {
        // SectionItemCallback is handed each item view of the page in reverse child order.
        page.forEachItem(new SectionItemCallback(page.section));
    }

    ItemContainerView findItemView(FeedItem fullItem) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ItemContainerView) {
                ItemContainerView ic = (ItemContainerView) child;
                // Matching is by object identity, against either the view's item or that item's
                // primary item.
                if (ic.item == fullItem || ic.item.getPrimaryItem() == fullItem) {
                    return ic;
                }
            }
        }
        return null;
    }

    boolean removeItemById(String id) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ItemContainerView) {
                ItemContainerView ic = (ItemContainerView) child;
                if (ic.item.identifier.equals(id)) {
                    // Only the first match from the end gets onDetach before true is returned;
                    // this method does not remove the view from the page itself.
                    ic.onDetach();
                    return true;
                }
            }
        }
        return false;
    }

    public void collectItems(List items) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ItemContainerView) {
                // Adds the model items, not the views, in reverse child order.
                items.add(((ItemContainerView) child).item);
            }
        }
    }

    boolean canAddItem(ItemContainerView newItem) {
        int columns = this.columnCount;
        // A page that already has maxColumns items is full, whatever kind they are.
        if (columns >= this.maxColumns) {
            return false;
        }
        // The last item child decides. A swipe-enabled item, or a section that is not syncable,
        // takes no more items. Post and image pages hold at most 2 items of their own kind, and
        // feed-item pages hold up to maxColumns feed items. For example, a page with one
        // PostItemView accepts a second PostItemView, but at 2 it refuses.
        int i = getChildCount() - 1;
        while (i >= 0) {
            View child = getChildAt(i);
            if ((child instanceof ItemContainerView)) {
                ItemContainerView referant = (ItemContainerView) child;
                if (referant.isSwipeEnabled() || !this.section.section.isSyncable()) {
                    return false;
                }
                if ((referant instanceof PostItemView)) {
                    if (columns == 2 || !(newItem instanceof PostItemView)) {
                        return false;
                    }
                    return true;
                } else if ((referant instanceof FeedItemView)) {
                    if (columns == this.maxColumns || !(newItem instanceof FeedItemView)) {
                        return false;
                    }
                    return true;
                } else if ((referant instanceof ImageItemView)) {
                    if (columns == 2 || !(newItem instanceof ImageItemView)) {
                        return false;
                    }
                    return true;
                }
            }
            i--;
        }
        // Reached only when the page has no item child, so callers must not ask this of an empty
        // page.
        throw new RuntimeException("How the heck did we fall through!?!?!?");
    }

    public final void addItemWithAnimation(ItemContainerView newItem) {
        int currentColumns = this.columnCount;
        // The column is counted at once, even when the view is attached later, so back-to-back
        // calls get consecutive slots 0, 1, 2.
        this.columnCount = currentColumns + 1;
        // A page without a parent and grandparent is not on screen yet, so the item is attached
        // immediately; otherwise the attach is posted to the main thread.
        if (getParent() == null || getParent().getParent() == null) {
            addItemView(newItem, currentColumns);
        } else {
            this.section.service.runOnMainThread(new AddItemRunnable(this, newItem, currentColumns));
        }
    }

    public final void addItemView(ItemContainerView newItem, int columns) {
        // Only items after the first bring their own header view, which is stacked above the item.
        if (columns > 0) {
            View header = newItem.getHeaderView();
            if (header != null) {
                addView(header);
            }
        }
        addView(newItem);
        // Moving the header to the last child makes it draw on top and leaves the first item at
        // index 0, which onMeasure and onLayout read.
        this.header.bringToFront();
        this.hasNewItems = true;
        // The page listens to the item's actions, and the flag tells ItemsAddRunnable to rebuild
        // this page.
        newItem.setActionListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i;
        int offset = 0;
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        this.header.measure(widthMeasureSpec, 0);
        // Child 0 must be an item view. When it is selectable it runs under the header, so the
        // header's height is not reserved.
        if (!((ItemContainerView) getChildAt(0)).isSelectable()) {
            offset = this.header.getMeasuredHeight() + 0;
        }
        // Extra children such as item header views are measured with Integer.MIN_VALUE, which is
        // MeasureSpec AT_MOST, against the height left. The loop stops before the last child,
        // which is the header once an item has been added.
        for (i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (!(child == this.header || (child instanceof ItemContainerView))) {
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h - offset, Integer.MIN_VALUE));
                offset += child.getMeasuredHeight();
            }
        }
        // The rest of the height is split evenly across the columns. For example, h 1000 with a
        // 100 header and one 50 item header leaves 850, so 2 columns get 425 each.
        int columnHeighthSpec = View.MeasureSpec.makeMeasureSpec((h - offset) / this.columnCount, View.MeasureSpec.EXACTLY);
        for (i = 0; i < getChildCount(); i++) {
            View child2 = getChildAt(i);
            if ((child2 instanceof ItemContainerView)) {
                child2.measure(widthMeasureSpec, columnHeighthSpec);
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The header is placed at the top; the other children are stacked below it in child order,
        // or from 0 when the first item is selectable and overlaps the header.
        int offset = this.header.getMeasuredHeight();
        this.header.layout(0, 0, right - left, offset);
        if (((ItemContainerView) getChildAt(0)).isSelectable()) {
            offset = 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != this.header) {
                view.layout(0, offset, view.getMeasuredWidth(), view.getMeasuredHeight() + offset);
                offset += view.getMeasuredHeight();
            }
        }
    }


    /**
     * A list is created only if none was passed and an item with content turns up, so a null
     * argument on a page without content returns null.
     */
    public List collectMediaItems(List into) {
        List items = into;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if ((child instanceof ItemContainerView)) {
                ItemContainerView item = (ItemContainerView) child;
                if (item.hasContent()) {
                    if (items == null) {
                        items = new ArrayList();
                    }
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
