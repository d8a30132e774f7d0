/*
 * Lets the rows of a list be dragged to new places while editing is on. A down touch on a row's
 * visible badge is caught in onInterceptTouchEvent and calls startDrag, which hides the row and
 * keeps an image of it. From then on onTouchEvent takes every move: moveDragTo records the finger
 * and the row under it, dispatchDraw paints the image there, and a timer task scrolls while the
 * dragged row crosses an edge. On up or cancel the row shows again and the callback gets the from
 * and to positions; the list reorders nothing itself.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.service.FlipboardService;

import java.util.TimerTask;

/**
 * A list whose rows can be rearranged while it is in edit mode: a row is dragged by its badge,
 * drawn floating under the finger, and dropped at the row under it. Near the top or bottom edge
 * the list scrolls by itself. The callback hears of each move.
 */
public class EditableListView extends ListView {
    private boolean editing;
    private ListCallback itemActionCallback;
    /** The row being dragged, or null. */
    View draggedView;
    /** The distance from the top of the dragged row to the finger. */
    int dragOffset;
    /**
     * A bitmap of the dragged row taken at drag start; null when the row gave no drawing cache,
     * and then nothing floats.
     */
    private Bitmap dragImage;
    /**
     * The last finger y in list coordinates; dispatchDraw places the image at dragY minus
     * dragOffset.
     */
    private int dragY;
    /**
     * Adapter positions where the drag began and where the row would drop; equal values mean no
     * move is reported.
     */
    private int dragFrom;
    private int dragTo;
    /**
     * The running auto-scroll task, or null; startAutoScroll schedules a new one only while this
     * is null.
     */
    private TimerTask scrollTask;

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isEditing() {
        return editing;
    }

    /** The rows are bound again, so they show or hide their edit controls. */
    public final void setEditing(boolean editing) {
        this.editing = editing;
        invalidateViews();
    }

    public final void setItemActionCallback(ListCallback itemActionCallback) {
        this.itemActionCallback = itemActionCallback;
    }

    /** The finger position that keeps the dragged row at the top of the list. */
    final int topEdge() {
        return getPaddingTop();
    }

    /** The finger position that keeps the dragged row at the bottom of the list. */
    final int bottomEdge() {
        // For example, with height 800, no padding and a 100 px row this is 700; with dragOffset
        // 40, a finger at 760 puts the row top at 720, past it, so the list scrolls down.
        return getHeight() - getPaddingBottom() - draggedView.getHeight();
    }

    final boolean canScrollUp() {
        // True when rows lie above the first visible one or the first row is partly under the top
        // padding; an empty list never can.
        return getChildCount() > 0 && (getFirstVisiblePosition() > 0 || getChildAt(0).getTop() < getPaddingTop());
    }

    final boolean canScrollDown() {
        return getChildCount() > 0 && (getLastVisiblePosition() < getCount() - 1
                || getChildAt(getChildCount() - 1).getBottom() > getHeight() - getPaddingBottom());
    }

    final void stopAutoScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    /**
     * Moves the dragged row to the finger at y; the row under it becomes the drop place.
     */
    static void moveDragTo(EditableListView list, int y) {
        list.dragY = y;
        // The middle of the width is probed so only y matters. When y hits no row, above the top
        // padding the first visible row is taken, below the bottom padding the last, and in a gap
        // between rows dragTo stays as it was.
        int position = list.pointToPosition(list.getWidth() / 2, y);
        if (position != INVALID_POSITION) {
            list.dragTo = position;
        } else if (y < list.topEdge()) {
            list.dragTo = list.getFirstVisiblePosition();
        } else if (y > list.getHeight() - list.getPaddingBottom()) {
            list.dragTo = list.getLastVisiblePosition();
        }
        list.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down touch can start a drag; returning true sends the rest of the gesture to
        // onTouchEvent.
        if (editing && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                View badge = row.findViewById(R.id.content_drawer_action_badge);
                // The badge's left is relative to its parent, so adding the row's left turns it
                // into list x; the touch must be at or right of that edge.
                if (badge != null && badge.getVisibility() == VISIBLE && ev.getX() >= row.getLeft() + badge.getLeft()) {
                    startDrag(row, position, (int) ev.getY());
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDrag(View row, int position, int y) {
        draggedView = row;
        dragOffset = y - row.getTop();
        dragFrom = position;
        dragTo = position;
        // The image is taken before the row is hidden; INVISIBLE rather than GONE keeps the row's
        // space, so the other rows don't shift.
        row.setDrawingCacheEnabled(true);
        Bitmap cache = row.getDrawingCache();
        dragImage = cache != null ? Bitmap.createBitmap(cache) : null;
        row.setDrawingCacheEnabled(false);
        row.setVisibility(INVISIBLE);
        // dragTo starts equal to dragFrom, so a drop without moving reports no change.
        moveDragTo(this, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag in progress this is an ordinary list touch.
        if (draggedView == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            moveDragTo(this, y);
            // Within a row's height of an edge the list scrolls on by itself.
            if (y - dragOffset < topEdge()) {
                startAutoScroll(new ScrollUpTask(this));
            } else if (y - dragOffset > bottomEdge()) {
                startAutoScroll(new ScrollDownTask(this));
            } else {
                stopAutoScroll();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            stopAutoScroll();
            draggedView.setVisibility(VISIBLE);
            draggedView = null;
            dragImage = null;
            // The drag fields are cleared before the callback runs, so a callback that rebinds the
            // list finds no drag in progress.
            if (dragFrom != dragTo && itemActionCallback != null) {
                itemActionCallback.onPositionChanged(dragFrom, dragTo);
            }
            invalidate();
            break;
        }
        return true;
    }

    private void startAutoScroll(TimerTask task) {
        if (scrollTask == null) {
            scrollTask = task;
            // Runs at once, then every 50 ms on the service's shared timer, until stopAutoScroll
            // cancels it.
            FlipboardService.instance.timer.schedule(task, 0, 50);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the image lies over the rows.
        super.dispatchDraw(canvas);
        if (draggedView != null && dragImage != null) {
            canvas.drawBitmap(dragImage, draggedView.getLeft(), dragY - dragOffset, null);
        }
    }
}
