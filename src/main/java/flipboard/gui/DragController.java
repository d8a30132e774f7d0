/*
 * Lets the user drag a child of a grid layout to another slot while the other children slide
 * aside. startDrag adds a floating placeholder copy to the container over the chosen view, and
 * timed runnables then move it under the finger and hide the original. Each touch moves both;
 * release lays the original into its slot, animates the placeholder there and passes on the new
 * order. isDragging stays true until the placeholder is removed; state becomes dragging, then
 * editing on release, and normal only through endEditing.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Manages dragging of views within a set of grid layouts. */
public final class DragController {

    // View
    ViewGroup container;                        // top level container of the draggable views
    /**
     * Converts layout coordinates, where dragView lives, to container coordinates, where the
     * placeholder lives.
     */
    int layoutOffsetX;                          // offset of the current layout within the container
    int layoutOffsetY;

    // Layouts
    List layouts;                               // set of draggable layouts
    int layoutIndex;                            // current layout
    /**
     * A mismatch with the layout's revision during a touch makes childViews be rebuilt before use.
     */
    int layoutRevision;                         // to detect structural change
    List childViews;                            // children of the current layout, sorted by position

    // Dragging
    View dragView;                              // view that's being dragged by the user
    View placeholderView;                       // temporary placeholder view which floats around during dragging
    DragState state;                            // current drag state, normal|editing|dragging
    int dragIndex;                              // position in childViews (will change if the user moves it past other views)
    int lastX, lastY;                           // last touch position, relative to the layout offset
    int dragWidth, dragHeight;                  // size of dragged view
    /**
     * Set only by the capture in startDrag, so the view keeps the same grab point under the finger
     * for the whole drag.
     */
    int touchOffsetX, touchOffsetY;             // offset of touch position from the top-left corner of the view

    DragController(ViewGroup container, List layouts, int layoutIndex, DragState initialState) {
        this.container = container;
        this.layouts = layouts;
        this.layoutIndex = layoutIndex;
        this.state = (initialState == null ? DragState.normal : initialState);
    }

    /**
     * Dragging lasts from startDrag until the dropped view's placeholder is removed.
     */
    public final boolean isDragging() {
        return dragView != null;
    }
    
    /**
     * Always returns false, leaving the event to other handlers; with no drag in progress it only
     * records the position.
     */
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()&MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            lastX = (int) ev.getRawX();  // absolute position on screen
            lastY = (int) ev.getRawY();
            lastX -= layoutOffsetX;
            lastY -= layoutOffsetY;
            if (dragView != null) {
                // The layout's revision changed since the last capture, so childViews and
                // dragIndex are rebuilt; false keeps the grab offsets.
                if (layoutRevision != ((DynamicGridLayout) layouts.get(layoutIndex)).revision) {
                    captureLayout(false);
                }
                // Subtracting the grab offset turns the finger position into the view's top-left
                // corner; e.g. touch 200 with offset 30 lays the view at 170.
                moveDragView(lastX-touchOffsetX, lastY-touchOffsetY);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragView != null) {
                DynamicGridLayout layout = (DynamicGridLayout) layouts.get(layoutIndex);
                if (layoutRevision != layout.revision) {
                    captureLayout(false);
                }
                // Slot of the final index in layout coordinates; oldRect is the same slot in
                // container coordinates, the target for the placeholder.
                Rect rect = DynamicGridLayout.slotBounds(layout, dragIndex, null);
                Rect oldRect = new Rect(rect);
                oldRect.offset(layoutOffsetX, layoutOffsetY);

                if (placeholderView instanceof EditableItem) {
                    ((EditableItem) placeholderView).setState(DragState.editing, true);
                }
                
                // The hidden original is laid out in its slot now; ShowPlaceholderRunnable, given
                // to animateLayout below, makes it visible and schedules the placeholder's
                // removal.
                dragView.layout(rect.left, rect.top, rect.right, rect.bottom);
                ((EditableItem) dragView).setState(DragState.editing, false);
                state = DragState.editing;
                AndroidUtil.animateLayout(placeholderView, oldRect, layout.getAnimationDuration(), layout.padding, new ShowPlaceholderRunnable(this));
                // Hands the slot order built up by moveDragView to
                // DynamicGridLayout.reorderChildren before the container listener is told.
                DynamicGridLayout.reorderChildren(childViews);
                if (container instanceof OnRearrangeListener) {
                    ((OnRearrangeListener) container).onRearranged();
                }
            }
            break;
        }
        return false;
    }
    
    /**
     * Grows rect to cover the placeholder's bounds widened by the layout padding; it is called
     * before and after a move, so one invalidate covers both old and new positions.
     */
    private void unionViewBounds(Rect rect) {
        View view = placeholderView;
        DynamicGridLayout layout = (DynamicGridLayout) layouts.get(layoutIndex);
        Rect pad = ((DynamicGridLayout) layout).padding;
        rect.union(
                view.getLeft()  - pad.left,
                view.getTop()   - pad.top,
                view.getRight() + pad.right,
                view.getBottom()+ pad.bottom
        );
    }
    
    /**
     * Lays the dragged view at x,y in layout coordinates and the placeholder at the same spot in
     * container coordinates, redraws only the area it left and entered, then checks whether the
     * view's center has entered another slot.
     */
    final void moveDragView(int x, int y) {
        DynamicGridLayout layout = (DynamicGridLayout) layouts.get(layoutIndex);
        Rect rect = new Rect();
        unionViewBounds(rect);

        dragView.layout(x, y, x+dragWidth, y+dragHeight);
        placeholderView.layout(
            layoutOffsetX + x,
            layoutOffsetY + y,
            layoutOffsetX + x+dragWidth,
            layoutOffsetY + y+dragHeight);

        unionViewBounds(rect);
        container.invalidate(rect);
        
        // slide other views
        x = x+(dragWidth /2);
        y = y + (dragHeight/2);
        Rect rect1 = new Rect();

        for (int i=childViews.size()-1; i>=0; --i) {
            View view = (View) childViews.get(i);
            // Only EditableItem children are slot candidates; the first slot holding the center,
            // searching from the end, ends the search even when nothing moves.
            if (!(view instanceof EditableItem)) {
                continue;
            }
                
            DynamicGridLayout.slotBounds(layout, i, rect1);
            if (rect1.contains(x, y)) {
                if (i != dragIndex && ((EditableItem) view).isDraggable()) {
                    Logger2 log = DynamicGridLayout.LOG;
                    Object[] args = {dragIndex, i};
                    int min = Math.min(i, dragIndex);
                    // Moving the dragged view from index 1 to 3 of A,B,C,D gives A,C,D,B; views
                    // from min onward change slots, so C and D animate into slots 1 and 2.
                    if (childViews.remove(dragIndex) != dragView) {
                        Logger2 log1 = DynamicGridLayout.LOG;
                        Object[] args1 = {dragIndex};
                    }
                    childViews.add(dragIndex=i, dragView);
                    for (i = childViews.size()-1; i>= min; --i) {
                        view = (View) childViews.get(i);
                        if (view != dragView) {
                            rect = DynamicGridLayout.slotBounds(layout, i, null);
                            AndroidUtil.animateLayout(view, rect, layout.getAnimationDuration(), layout.padding);
                        }
                    }
                }
                break;
            }
        }
    }
    
    /**
     * lastX/lastY must already hold the touch from onTouchEvent, since captureLayout turns them
     * into the grab offset; dragView must be set before that capture to be found among the
     * children.
     */
    final void startDrag(View draggedView) {

        this.dragView = draggedView;
        this.placeholderView = ((EditableItem) draggedView).getDragView(false);
        layouts.get(layoutIndex);
        this.dragWidth = draggedView.getMeasuredWidth();
        this.dragHeight = draggedView.getMeasuredHeight();
        captureLayout(true);
        
        // place the placeholder view at the dragged view's location
        int positionX = draggedView.getLeft();
        int positionY = draggedView.getTop();
        placeholderView.layout(
            positionX + layoutOffsetX,
            positionY + layoutOffsetY,
            draggedView.getRight() + layoutOffsetX,
            draggedView.getBottom() + layoutOffsetY
        );
        // Starts invisible; PlaceDraggedViewRunnable moves it under the finger at 20 ms and
        // StartDragRunnable shows it at 100 ms.
        placeholderView.setVisibility(View.INVISIBLE);
        container.addView(placeholderView);
        
        FlipboardService.instance.runDelayed(20L, new PlaceDraggedViewRunnable(this));
        FlipboardService.instance.runDelayed(100L, new StartDragRunnable(this, draggedView));
    }
    
    /**
     * Rebuilds childViews from the current layout in row-major order and recomputes the layout
     * offset; touch true also records the grab offset from the dragged view's corner.
     */
    private void captureLayout(boolean touch) {

        DynamicGridLayout layout = (DynamicGridLayout) layouts.get(layoutIndex);
        int childViewCount = layout.getChildCount();

        // compute offset of layout from container
        lastX += layoutOffsetX;
        lastY += layoutOffsetY;
        layoutOffsetX = layoutOffsetY = 0;
        
        // The layout must sit inside the container, because the walk stops only on reaching it; a
        // layout at left 10 in a parent at left 50 gives offset 60.
        for (View view = layout; view != container; view = (View) view.getParent()) {
            layoutOffsetX += view.getLeft();
            layoutOffsetY += view.getTop();
        }

        lastX -= layoutOffsetX;
        lastY -= layoutOffsetY;
        
        layoutRevision = layout.revision;
        childViews = new ArrayList(childViewCount);
        for (int i=0; i<childViewCount; ++i) {
            View child = layout.getChildAt(i);
            childViews.add(child);
            if (child == dragView) {
                if (touch) {
                    touchOffsetX = lastX -child.getLeft();
                    touchOffsetY = lastY -child.getTop();
                }
                // Raw child index, replaced below by the sorted index; if dragView is not a child,
                // dragIndex keeps its old value.
                dragIndex = i;
            }
        }
        
        sortByPosition(childViews);
        int sortedIndex = childViews.indexOf(dragView);
        if (sortedIndex >= 0) {
            dragIndex = sortedIndex;
        }
    }
    
    /**
     * Every EditableItem in all layouts gets other, except the dragged one, which gets state; each
     * is relaid out.
     */
    void setItemsState(DragState state, DragState other) {
        for (Iterator i = layouts.iterator(); i.hasNext(); ) {
            DynamicGridLayout layout = (DynamicGridLayout) i.next();
            for (int j=layout.getChildCount(); --j >= 0; ) {
                View view = layout.getChildAt(j);
                if (view instanceof EditableItem) {
                    EditableItem item = (EditableItem) view;
                    if (view == dragView) {
                        item.setState(state, true);
                    } else {
                        item.setState(other, true);
                    }
                }
            }
        }
    }

    /**
     * Moves every item from editing to normal and returns true; in normal or dragging it does
     * nothing and returns false.
     */
    public final boolean endEditing() {
        boolean stopped = false;
        switch (state) {
        case editing:
            setItemsState(DragState.normal, DragState.normal);
            state = DragState.normal;
            stopped = true;
        }
        return stopped;
    }
    
    private void sortByPosition(List childViews) {
        Collections.sort(childViews, new PositionComparator(this));
    }
    
    /**
     * EditableItem children of each layout in row-major order, with the layouts concatenated in
     * list order; other children are left out.
     */
    public final List getOrderedViews() {
        List ordered = new ArrayList();
        List part = new ArrayList();
        for (int i=0; i<layouts.size(); ++i) {
            DynamicGridLayout layout = (DynamicGridLayout) layouts.get(i);
            for (int j=0, n=layout.getChildCount(); j<n; ++j) {
                View view = layout.getChildAt(j);
                if (view instanceof EditableItem) {
                    part.add(view);
                }
            }
            sortByPosition(part);
            ordered.addAll(part);
            part.clear();
        }
        return ordered;
    }
}
