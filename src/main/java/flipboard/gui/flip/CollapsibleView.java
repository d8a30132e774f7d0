/*
 * Wraps a single child view that always fills this holder. Collapsing switches the child only
 * between VISIBLE and INVISIBLE, never GONE, so a hidden child keeps its measured size and layout.
 */
package flipboard.gui.flip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one flippable view of a FlipContainer. Only the expanded holder shows its content; a
 * collapsed one keeps it laid out but invisible, so a screenshot can still be drawn from it.
 */
public final class CollapsibleView extends ViewGroup {
    final View content;
    private boolean expanded = true;

    CollapsibleView(Context context, View content) {
        super(context);
        this.content = content;
        addView(content);
    }

    public final boolean isExpanded() {
        return expanded;
    }

    final void setExpanded(boolean expanded) {
        // An unchanged state is skipped, so no visibility update is made.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            content.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * True while this holder is the shown page of an attached container; tile flips on a page end
     * once it is not.
     */
    final boolean isRunning() {
        // A holder without a window token is detached, so it counts as not running even while
        // expanded.
        return expanded && getWindowToken() != null;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child gets the holder's own specs, and the holder reports the spec sizes as they
        // are, so under an exact spec both take the parent's size.
        content.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed at the holder's origin with the holder's full width and height.
        content.layout(0, 0, r - l, b - t);
    }
}
