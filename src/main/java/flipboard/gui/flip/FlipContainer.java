/*
 * Keeps three sequences in step, indexed alike: flippableViews, the CollapsibleView children of
 * this container, and the renderer's content pages. Adding or removing a view updates all three
 * and shifts currentIndex so the same view stays shown. During a flip, the renderer's callbacks
 * move currentPage, and each one copies it into currentIndex through setCurrentIndex, so only the
 * page now shown is expanded. Page bitmaps are screenshots of each view's holder.
 */
package flipboard.gui.flip;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A flip view over a list of views. Each view sits in a CollapsibleView that fills this container,
 * and only the view at currentIndex is shown; every view has a page in the renderer, between the
 * two bookend pages, whose bitmap is a screenshot of the view.
 */
public abstract class FlipContainer extends FlipContainerView {

    /**
     * Entry i matches renderer page i and the i-th holder, and each view's parent is its
     * CollapsibleView, which the casts below rely on.
     */
    protected final List<View> flippableViews = new ArrayList<View>();

    /** The view shown; it follows currentPage once a flip is decided. */
    public int currentIndex;

    public FlipContainer(Context context) {
        super(context);
        renderer.setStartBookEndPage(new RightFlipPage(this, renderer));
        renderer.setEndBookEndPage(new LeftFlipPage(this, renderer));
    }

    /**
     * True when the view is on the shown page of a container that lets its content flip, and no
     * page flip is running.
     */
    public static boolean isInFlippableView(View view) {
        // Walks up through the ancestors. The first CollapsibleView sitting directly in a
        // FlipContainer decides the answer, and a view outside any such holder gets false.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof CollapsibleView && p.getParent() instanceof FlipContainer) {
                FlipContainer container = (FlipContainer) p.getParent();
                return container.isFlipEnabled() && ((CollapsibleView) p).isExpanded() && !container.paused
                        && container.getActiveFlips() == 0;
            }
        }
        return false;
    }

    protected boolean isFlipEnabled() {
        return true;
    }

    public final List<View> getFlippableViews() {
        return flippableViews;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Shows the view at the index and collapses the others.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // currentPage is set as well, so the next and previous views are worked out from the page
        // now shown.
        this.currentPage = currentIndex;
        for (int i = 0; i < flippableViews.size(); i++) {
            ((CollapsibleView) flippableViews.get(i).getParent()).setExpanded(i == currentIndex);
        }
    }

    /**
     * Adds the view at the index, or at the end for a negative index. A view inserted at or before
     * the shown one moves the index along, so the same view stays shown.
     */
    public final void addFlippableView(int index, View view) {
        // An index equal to the size appends; negative or larger indices are clamped to the end.
        if (index < 0 || index > flippableViews.size()) {
            index = flippableViews.size();
        }
        CollapsibleView holder = new CollapsibleView(getContext(), view);
        flippableViews.add(index, view);
        addView(holder);
        SinglePage page = new SinglePage(this, renderer);
        renderer.addPage(page, index);
        // Before the first layout viewWidth is 0, so the page is laid out later in onLayout
        // instead.
        if (viewWidth > 0) {
            page.setLayout(leftToRight, viewWidth, viewHeight, viewWidth, viewHeight, 0, 0);
        }
        // Example: with views A, B, C and B shown at index 1, inserting at 1 moves B to index 2,
        // so both indices become 2. The first view ever added is never shifted, because the size
        // is then 1.
        if (flippableViews.size() > 1 && index <= currentIndex) {
            currentPage++;
            currentIndex++;
        }
        // Only a view landing at the shown index is expanded; every other new view starts
        // collapsed.
        holder.setExpanded(index == currentIndex);
    }

    public final void removeFlippableAt(int index) {
        View view = flippableViews.remove(index);
        CollapsibleView holder = (CollapsibleView) view.getParent();
        // The view is taken out of its holder before the holder goes, so the view has no parent
        // left and could be added elsewhere.
        holder.removeView(view);
        removeView(holder);
        renderer.removePage(index);
        // Example: removing index 0 while index 2 is shown moves to 1, which is the same view.
        // Removing the shown last view steps back one. An emptied list leaves the index at 0.
        if (index < currentIndex || currentIndex >= flippableViews.size()) {
            currentIndex = Math.max(0, currentIndex - 1);
        }
        setCurrentIndex(currentIndex);
    }

    @Override
    protected final int getPageCount() {
        return flippableViews.size();
    }

    @Override
    protected final View getNextView() {
        // Null at the last page means there is nothing to flip forward to.
        return currentPage + 1 < flippableViews.size() ? flippableViews.get(currentPage + 1) : null;
    }

    @Override
    protected final View getPreviousView() {
        // Returns null when currentPage lies past the end of the list, for example after views
        // were removed.
        return currentPage > 0 && currentPage <= flippableViews.size() ? flippableViews.get(currentPage - 1) : null;
    }

    @Override
    public CoverImage getPageData(int pageIndex) {
        // The screenshot is taken of the view's holder, which onLayout always sizes to this
        // container.
        return ScreenshotPool.instance.capture((View) flippableViews.get(pageIndex).getParent());
    }

    /**
     * A flip was let go past its middle: the page it turns to is the current page from now on,
     * and its view is shown under the turning page.
     */
    @Override
    public void notifyFlip(Direction direction) {
        // Moves by pageStep pages; for example, from page 2 with a step of 1, flipping back gives
        // page 1.
        currentPage += direction == Direction.NEXT ? pageStep : -pageStep;
        setCurrentIndex(currentPage);
    }

    @Override
    protected void animateToPage(int index) {
        super.animateToPage(index);
        // The shown view follows the page the animation was set to.
        setCurrentIndex(currentPage);
    }

    @Override
    public void onFlipFinished(Direction direction) {
        flipCount++;
        setCurrentIndex(currentPage);
    }

    /**
     * Runs once the flips are over: the pages learn their place relative to the shown one.
     */
    @Override
    final void onRendererReady() {
        AndroidUtil.applyStateToTree(this, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every holder fills the container, collapsed or not, so screenshots of hidden views have
        // the full page size.
        for (int i = 0; i < flippableViews.size(); i++) {
            ((View) flippableViews.get(i).getParent()).layout(0, 0, right - left, bottom - top);
        }
        if (changed) {
            // The range reaches one index past each end, so the bookend pages around the content
            // pages get the new size as well.
            for (int i = -1; i <= renderer.getPageCount(); i++) {
                renderer.getPage(i).setLayout(leftToRight, viewWidth, viewHeight, viewWidth, viewHeight, 0, 0);
            }
        }
    }
}
