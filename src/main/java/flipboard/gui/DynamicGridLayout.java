/*
 * Abstract ViewGroup that sizes every child to the same cell and places it by index. Measuring and
 * layout compute columns, rows and cell size the same way: measuring works from the spec, and
 * layout works through slotBounds from the current size. A change to one formula must be made in
 * both. A revision counter rises on every add, remove or reorder, and reorderChildren moves given
 * views to the front without removing them.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import flipboard.util.Logger2;

import java.util.List;

/**
 * Lays out its children in a grid, in child order: left to right, then top to bottom. The rows
 * share the height, the columns the width. A DragController moves children between the slots
 * while the user rearranges them.
 */
public abstract class DynamicGridLayout extends ViewGroup {
    static final Logger2 LOG = Logger2.getLogger("dynamicgrid");

    /** Grows on every change of the children, so a drag can tell its slots are stale. */
    int revision;
    /** Space kept free around the grid; drawing of a tile may reach into it. */
    Rect padding = new Rect();
    /**
     * Zero or less means the count is derived from the inner width and getTileWidth.
     */
    private int columnCount;
    private RectF itemMargins = new RectF();
    /**
     * Pixels between neighbouring cells, used as they are, unlike the margins in dp.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public DynamicGridLayout(Context context) {
        super(context);
    }

    public DynamicGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The width a tile wants; sets the column count when none is given. */
    protected abstract int getTileWidth();

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
    }

    /** Margins in dp inside each slot. */
    public final void setItemMargins(RectF margins) {
        this.itemMargins = margins;
        requestLayout();
    }

    public final void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public final void setTilePadding(Rect padding) {
        this.padding = padding;
        requestLayout();
    }

    final int getAnimationDuration() {
        return 350;
    }

    private int getColumns() {
        if (columnCount > 0) {
            return columnCount;
        }
        // Example: 720 px wide with 20 px padding each side and 200 px tiles gives 680 / 200 = 3
        // columns; a narrow view still gets 1.
        return Math.max(1, (getWidth() - padding.left - padding.right) / getTileWidth());
    }

    /**
     * The bounds of the slot at the index, in this layout's coordinates, margins taken off. The
     * rect is filled and returned, or a new one when it is null.
     */
    static Rect slotBounds(DynamicGridLayout layout, int index, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        int columns = layout.getColumns();
        // Rows round up, so 7 children in 3 columns make 3 rows; with no children there is still
        // 1.
        int rows = Math.max(1, (layout.getChildCount() + columns - 1) / columns);
        int width = layout.getWidth() - layout.padding.left - layout.padding.right;
        int height = layout.getHeight() - layout.padding.top - layout.padding.bottom;
        // Example: 680 px inner width, 3 columns and 10 px spacing give (680 - 20) / 3 = 220 px;
        // leftover pixels from the division stay unused at the right.
        int cellWidth = (width - (columns - 1) * layout.horizontalSpacing) / columns;
        int cellHeight = (height - (rows - 1) * layout.verticalSpacing) / rows;
        int left = layout.padding.left + (index % columns) * (cellWidth + layout.horizontalSpacing);
        // Index 4 in 3 columns lands in column 1 of row 1.
        int top = layout.padding.top + (index / columns) * (cellHeight + layout.verticalSpacing);
        rect.set(left + layout.dp(layout.itemMargins.left), top + layout.dp(layout.itemMargins.top),
                left + cellWidth - layout.dp(layout.itemMargins.right), top + cellHeight - layout.dp(layout.itemMargins.bottom));
        return rect;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Puts the views, all children of one layout, first among its children in the order of the
     * list.
     */
    static void reorderChildren(List views) {
        if (views.isEmpty()) {
            return;
        }
        DynamicGridLayout layout = (DynamicGridLayout) ((View) views.get(0)).getParent();
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.get(i);
            // Detach and attach move the view without the add and remove callbacks, so revision is
            // raised by hand below.
            layout.detachViewFromParent(view);
            // Attaching the i-th view at index i puts the list first, in its order, and shifts the
            // other children behind it.
            layout.attachViewToParent(view, i, view.getLayoutParams());
        }
        layout.revision++;
        layout.requestLayout();
        layout.invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        revision++;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        revision++;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are, whatever their mode, so the children never change
        // this view's size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The spec width is used here because getWidth may still hold the previous layout's value.
        int columns = columnCount > 0 ? columnCount : Math.max(1, (width - padding.left - padding.right) / getTileWidth());
        int rows = Math.max(1, (getChildCount() + columns - 1) / columns);
        int cellWidth = (width - padding.left - padding.right - (columns - 1) * horizontalSpacing) / columns;
        int cellHeight = (height - padding.top - padding.bottom - (rows - 1) * verticalSpacing) / rows;
        // Margins larger than the cell clamp the child size at 0.
        int childWidth = Math.max(0, cellWidth - dp(itemMargins.left) - dp(itemMargins.right));
        int childHeight = Math.max(0, cellHeight - dp(itemMargins.top) - dp(itemMargins.bottom));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            // slotBounds uses the size set for this layout pass and fills the one reused rect.
            slotBounds(this, i, rect);
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
