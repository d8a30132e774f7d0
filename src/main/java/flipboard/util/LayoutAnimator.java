/*
 * An Animator subclass that interpolates a view's four edges between start bounds and a target
 * rectangle as applyValue receives progress. The constructor starts the run at once, so the
 * target's current layout is the starting point.
 */
package flipboard.util;

import android.graphics.Rect;
import android.view.View;

import flipboard.service.FlipboardService;

/**
 * Moves a view from its current bounds to the given ones, laying it out anew on each frame, and
 * runs the runnable on the main thread once it is there. Each frame redraws the parent over the
 * old and the new bounds, grown by the padding, which covers what the view draws outside itself.
 */
final class LayoutAnimator extends Animator {

    private final Rect from;

    private final Rect to;

    private final Rect padding;

    private final Runnable runnable;

    LayoutAnimator(View target, int duration, Rect to, Rect padding, Runnable runnable) {
        super(target, duration);
        // The start bounds are taken when the animator is built, so a layout change before the
        // first frame is overwritten.
        this.from = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        // Copied, so later changes to the caller's rectangle do not move the goal.
        this.to = new Rect(to);
        this.padding = padding;
        this.runnable = runnable;
        start();
    }

    @Override
    void applyValue(float progress) {
        View view = (View) target;
        Rect r = tempRect;
        r.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // Each edge moves linearly, e.g. left going from 0 to 100 at progress 0.25 gives 25.
        int left = from.left + Math.round((to.left - from.left) * progress);
        int top = from.top + Math.round((to.top - from.top) * progress);
        int right = from.right + Math.round((to.right - from.right) * progress);
        int bottom = from.bottom + Math.round((to.bottom - from.bottom) * progress);
        view.layout(left, top, right, bottom);
        // r starts as the view's old bounds and grows to hold the new ones, so the invalidated
        // region clears the trail; with a null padding it stays at just that union.
        r.union(left, top, right, bottom);
        if (padding != null) {
            r.set(r.left - padding.left, r.top - padding.top, r.right + padding.right, r.bottom + padding.bottom);
        }
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).invalidate(r.left, r.top, r.right, r.bottom);
        }
        // The runnable is posted on the main thread when progress reaches 1, i.e. on the final
        // frame.
        if (progress >= 1 && runnable != null) {
            FlipboardService.instance.runOnMainThread(runnable);
        }
    }
}
