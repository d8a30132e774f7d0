/*
 * Turns one tall view into a stack of flip pages that all show this same view. onPagesReady
 * rebuilds the renderer's pages from contentHeight and canvasHeight, so both should be set before
 * it runs. Each page bitmap is captured by setting snapshotPage for the length of the capture, so
 * drawing shows that slice. Flip callbacks only move currentPage. Once the renderer is ready,
 * onRendererReady scrolls the registered views to the new slice and turns on the busy indicator.
 */
package flipboard.gui.flip;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLBusyView;
import flipboard.gui.item.InflateableDetailView$DetailActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A detail view whose content is taller than the screen and is read a screen at a time, by
 * flipping. Page i is the content scrolled down by i canvas heights; its picture is drawn with
 * snapshotPage set to i.
 */
public abstract class PaginatedDetailView extends FlipContainerView {
    protected final FlipboardActivity activity;
    protected InflateableDetailView$DetailActionBar actionBar;
    /** While set, touches do not reach the content. */
    public boolean blockTouches;
    /** Device pixels per content pixel. */
    public float pixelRatio = 1;
    /** The height of one page, in device pixels. */
    public float canvasHeight;
    /**
     * Height of the whole content; onPagesReady divides it by canvasHeight to get pageCount.
     */
    protected float contentHeight;
    /** The page that drawing shows. */
    protected int snapshotPage;
    /**
     * Number of content pages. It is at least 1 after onPagesReady and is what getPageCount
     * reports.
     */
    public int pageCount;
    /** Shown while the content has not yet drawn the page flipped to. */
    public FLBusyView busyIndicator;
    /** Styles of the social bar, by page. */
    public final Map<Integer, String> socialBarStyles = new HashMap<Integer, String>();
    /**
     * The views that onRendererReady scrolls and redraws; entries are only ever added.
     */
    private final List<View> pageViews = new ArrayList<View>();

    public PaginatedDetailView(FlipboardActivity activity) {
        super(activity);
        this.activity = activity;
        renderer.setStartBookEndPage(new RightFlipPage(this, renderer));
        renderer.setEndBookEndPage(new LeftFlipPage(this, renderer));
        busyIndicator = new FLBusyView(activity);
        // Starts idle; as a child of this view, it draws over the content once it is brought to
        // front.
        busyIndicator.setBusy(false);
        addView(busyIndicator);
    }

    /**
     * The view shows the content of the current page: it is scrolled there whenever the flips
     * are over. The container itself is registered too, so it is redrawn.
     */
    protected final void registerView(View view) {
        pageViews.add(view);
    }

    public final void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * The content is paginated: it gets as many pages as its height fills.
     */
    public final void onPagesReady() {
        // The renderer lock is held while pages are removed and added again, and the finally block
        // releases it even if a step throws.
        renderer.lockForThread("onPagesReady");
        try {
            // Pages are removed from the end, so no remaining page changes index during the loop.
            while (renderer.getPageCount() > 0) {
                renderer.removePage(renderer.getPageCount() - 1);
            }
            // Example: contentHeight 2500 with canvasHeight 1000 gives ceil(2.5) = 3 pages. A
            // contentHeight of 0 still gives 1 page, and so does a canvasHeight of 0 or less.
            pageCount = canvasHeight > 0 ? Math.max(1, (int) Math.ceil(contentHeight / canvasHeight)) : 1;
            for (int i = 0; i < pageCount; i++) {
                renderer.addPage(new SinglePage(this, renderer), i);
            }
            // Pages are laid out now only if the size is already known; otherwise onLayout does
            // it.
            layoutPages();
        } finally {
            renderer.unlockThread();
        }
        // After shrinking, the current page is clamped to the last page; for example, page 4 of 5
        // becomes page 2 when there are only 3 pages left.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
    }

    private void layoutPages() {
        if (viewWidth > 0) {
            // Indices -1 and the page count, one past each end, are included so the bookend pages
            // get the size too.
            for (int i = -1; i <= renderer.getPageCount(); i++) {
                renderer.getPage(i).setLayout(leftToRight, viewWidth, viewHeight, viewWidth, viewHeight, 0, 0);
            }
        }
    }

    /** The page's picture changed; the renderer gets a new one. */
    public final void updateSnapshot(int index) {
        SinglePage page = renderer.getPage(index);
        // Missing pages and indices outside 0 to pageCount - 1 are ignored, so nothing is captured
        // for them.
        if (page != null && index >= 0 && index < pageCount) {
            page.setBitmap(getPageData(index));
        }
    }

    /** Every page's picture is taken again before it is next flipped. */
    protected final void resetPages() {
        for (int i = 0; i < renderer.getPageCount(); i++) {
            // Only the blank flag is set here; no capture takes place now.
            renderer.getPage(i).blank = true;
        }
    }

    public void onPause() {
        pauseFlipping();
    }

    public final CoverImage getCoverImage() {
        return getPageData(currentPage);
    }

    public final void nextPage() {
        flipNext();
    }

    public final void previousPage() {
        flipPrevious();
    }

    @Override
    protected final int getPageCount() {
        return pageCount;
    }

    @Override
    protected final View getNextView() {
        // Every page is this same view; a next one exists while currentPage + 1 is below
        // pageCount.
        return currentPage + 1 < pageCount ? this : null;
    }

    @Override
    protected final View getPreviousView() {
        return currentPage > 0 ? this : null;
    }

    @Override
    public final CoverImage getPageData(int pageIndex) {
        // Without a pool no screenshot can be taken, so the page gets no picture.
        if (ScreenshotPool.instance == null) {
            return null;
        }
        // snapshotPage points at the requested page only during the capture. It is restored in
        // finally, so on-screen drawing returns to the page it showed even if the capture throws.
        int shown = snapshotPage;
        snapshotPage = pageIndex;
        try {
            return ScreenshotPool.instance.capture(this);
        } finally {
            snapshotPage = shown;
        }
    }

    @Override
    public final void notifyFlip(Direction direction) {
        // Only the page number moves here; the views are scrolled later, in onRendererReady.
        currentPage += direction == Direction.NEXT ? pageStep : -pageStep;
    }

    @Override
    public final void onFlipFinished(Direction direction) {
        flipCount++;
    }

    /**
     * The flips are over: the registered views show the current page, and the busy indicator
     * waits for the content to draw it.
     */
    @Override
    public final void onRendererReady() {
        snapshotPage = currentPage;
        // The scroll offset is the page number times the page height, rounded; for example, page 2
        // with a height of 1000.4 gives 2001.
        int y = Math.round(currentPage * canvasHeight);
        for (View view : pageViews) {
            // The container itself is only invalidated, not scrolled, because snapshotPage was
            // just set to the current page for its drawing.
            if (view != this) {
                view.scrollTo(0, y);
            }
            view.invalidate();
        }
        // Bringing the indicator to the front makes it draw above the registered views.
        busyIndicator.bringToFront();
        busyIndicator.setBusy(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A new size lays out all pages again, bookends included.
            layoutPages();
        }
    }
}
