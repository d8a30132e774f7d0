/*
 * Keeps a flip container's pages in step with the signed-in user's sections and lets the user
 * rearrange them by dragging tiles. updatePages splits the sections into per-page lists, adds or
 * removes TOCPage views so their count matches, and hands each page its sections with tiles it can
 * reuse. It runs at construction, on attach, and on the main thread after section or sync events.
 * tocPages and layouts share indices with the flippable views, so the drag controller works on the
 * shown page's grid and onRearranged saves the tile order back to the user.
 */
package flipboard.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.flip.CollapsibleView;
import flipboard.gui.flip.CoverImage;
import flipboard.gui.flip.FlipContainer;
import flipboard.gui.flip.FlipLayer;
import flipboard.gui.flip.ScreenshotPool;
import flipboard.service.FeedUpdateTask;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.SyncEvent;
import flipboard.service.User;
import flipboard.service.UserEvent;
import flipboard.util.Callback;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of contents: flips through TOC pages that show the user's sections as tiles. The first
 * page is the cover page when the user has cover stories; the last tile is the add-section tile.
 * A long press on a tile starts editing, in which tiles are dragged to a new place or removed.
 */
public final class TileSectionHost extends FlipContainer implements Callback, Runnable, OnRearrangeListener {
    public static final Logger2 log = Logger2.getLogger("tochost");

    /** Section tiles on the cover page, below the cover tile. */
    private static final int coverPageTiles = 2;
    /** Tiles on each other page, the add-section tile included. */
    private static final int tilesPerPage = 6;
    /** Pages shown at most while the pref limit_toc_pages is on; the other sections are counted on the add-section tile. */
    private static final int limitedPageCount = 3;

    /**
     * The page views, at the same indices as the flippable views added for them.
     */
    private final List<TOCPage> tocPages = new ArrayList<TOCPage>();
    /** The tile grids of the pages, in page order; the drag controller reads it. */
    private final List<DynamicGridLayout> layouts = new ArrayList<DynamicGridLayout>();
    private final DragController dragController;
    /** Tile flips running now. */
    private int tileFlips;

    public TileSectionHost(Context context) {
        super(context);
        // The controller gets the layouts list object itself, which addPage and removePage keep in
        // step with the pages; it starts on the first page in the normal state.
        dragController = new DragController(this, layouts, 0, DragState.normal);
        updatePages();
    }

    public final int getFlipPosition() {
        return getCurrentIndex();
    }

    public final void setFlipPosition(int position) {
        // Out-of-range positions are ignored rather than clamped.
        if (position >= 0 && position < flippableViews.size()) {
            setCurrentIndex(position);
        }
    }

    /**
     * Lays the user's sections out on the pages again. Tiles of sections still shown are moved,
     * not built anew; pages no longer needed are removed.
     */
    final void updatePages() {
        User user = FlipboardService.instance.getSession();
        Section cover = user.getCoverSection();
        List<Section> sections = user.getVisibleSections();
        // The limit is on unless the pref turns it off.
        boolean limited = FlipboardService.instance.prefs.getBoolean("limit_toc_pages", true);

        // Split the sections, then the add-section tile, over the pages.
        List<List<Section>> pageSections = new ArrayList<List<Section>>();
        int next = 0;
        if (cover != null) {
            List<Section> coverPage = new ArrayList<Section>();
            coverPage.add(cover);
            // The cover page holds the cover tile plus up to two sections: the loop stops once the
            // page has three entries.
            while (next < sections.size() && coverPage.size() <= coverPageTiles) {
                coverPage.add(sections.get(next++));
            }
            pageSections.add(coverPage);
        }
        // The add-section tile takes the slot after the last section, so a full last page is
        // followed by one holding only that tile.
        while (!(limited && pageSections.size() == limitedPageCount)) {
            List<Section> page = new ArrayList<Section>();
            // The last allowed page keeps a slot for the add-section tile.
            int room = limited && pageSections.size() == limitedPageCount - 1 ? tilesPerPage - 1 : tilesPerPage;
            while (next < sections.size() && page.size() < room) {
                page.add(sections.get(next++));
            }
            pageSections.add(page);
            // A page that isn't full ends the split; under the limit the third page never is,
            // since it takes at most five.
            if (page.size() < tilesPerPage) {
                break;
            }
        }
        // Sections left over when the page limit stopped the split; 0 otherwise.
        int hidden = sections.size() - next;

        // Collects every tile now on any page, by section, for updateTiles to draw from.
        Map<Section, TileContainer> existingTiles = new HashMap<Section, TileContainer>();
        for (TOCPage page : tocPages) {
            for (int i = 0; i < page.tilesContainer.getChildCount(); i++) {
                View child = page.tilesContainer.getChildAt(i);
                if (child instanceof TileContainer) {
                    existingTiles.put(((TileContainer) child).getSection(), (TileContainer) child);
                }
            }
        }

        // The cover page exists only while there is a cover section.
        boolean hasCoverPage = tocPages.size() > 0 && tocPages.get(0) instanceof TOCCoverPage;
        // Adding or removing the cover page happens at index 0 first, so the count fixes below
        // touch only ordinary pages at the end.
        if (hasCoverPage && cover == null) {
            removePage(0);
        } else if (!hasCoverPage && cover != null) {
            addPage(0, R.layout.toc_cover_page);
        }
        while (tocPages.size() > pageSections.size()) {
            removePage(tocPages.size() - 1);
        }
        while (tocPages.size() < pageSections.size()) {
            addPage(tocPages.size(), R.layout.toc_page);
        }

        for (int i = 0; i < tocPages.size(); i++) {
            TOCPage page = tocPages.get(i);
            // Page numbers are one-based; the second of three pages gets 2 and 3.
            page.setPageInfo(i + 1, tocPages.size());
            page.updateTiles(pageSections.get(i), existingTiles);
            boolean last = i == tocPages.size() - 1;
            // Only the last page shows the add-section tile, and only it is given the hidden
            // count.
            page.setAddSectionVisible(last);
            if (last) {
                page.setAddSectionProgress(hidden);
            }
        }
        // Tiles of sections that are no longer shown.
        for (TileContainer tile : existingTiles.values()) {
            if (tile.getParent() != null) {
                ((DynamicGridLayout) tile.getParent()).removeView(tile);
            }
        }
        // When pages after the shown one were removed, the last remaining page is shown, or index
        // 0 when none remain.
        if (currentIndex >= tocPages.size()) {
            setCurrentIndex(Math.max(0, tocPages.size() - 1));
        }
    }

    private void addPage(int index, int layout) {
        // Inflated without a parent; layouts gets the page's grid at the same index, so the drag
        // controller's index matches the page.
        TOCPage page = (TOCPage) LayoutInflater.from(getContext()).inflate(layout, null);
        page.setTileHandler(this);
        tocPages.add(index, page);
        layouts.add(index, page.tilesContainer);
        addFlippableView(index, page);
    }

    private void removePage(int index) {
        tocPages.remove(index);
        layouts.remove(index);
        removeFlippableAt(index);
    }

    /**
     * Told of the user's events: a change of the sections lays the pages out again, on the main
     * thread. Told by the service that sections were marked stale, it fetches those again in one
     * update; the data says whether the refresh is forced.
     */
    @Override
    public final void onEvent(Object user, Object event, Object data) {
        // Section changes and successful syncs only post this to the main thread, where run calls
        // updatePages.
        if (event == SyncEvent.SECTIONS_CHANGED || event == SyncEvent.SYNC_SUCCEEDED) {
            FlipboardService.instance.runOnMainThread(this);
        } else if (event == UserEvent.SOME_SECTIONS_NEED_UPDATING) {
            User session = FlipboardService.instance.getSession();
            // Only Boolean.TRUE forces the update; null or any other data gives an unforced one.
            FeedUpdateTask update = FlipboardService.instance.createUpdateTask(session, Boolean.TRUE.equals(data));
            for (Object each : session.sections) {
                Section section = (Section) each;
                // Only stale sections are added, all to one task, which starts once after the
                // loop.
                if (section.isStale()) {
                    update.addSection(section, null);
                }
            }
            update.start();
        }
    }

    @Override
    public final void run() {
        updatePages();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the session and the service while attached; calling updatePages here
        // catches changes made while detached, when no events were heard.
        FlipboardService.instance.getSession().addObserver(this);
        FlipboardService.instance.addListener(this);
        updatePages();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardService.instance.getSession().removeObserver(this);
        FlipboardService.instance.removeListener(this);
    }

    /**
     * Refreshes the sections from the server when forced or when the last refresh is old enough.
     */
    public final void refresh(boolean force) {
        User user = FlipboardService.instance.getSession();
        // needsRefresh is given the current wall-clock time in milliseconds.
        if (force || user.needsRefresh(System.currentTimeMillis())) {
            user.refreshFromServer(force);
        }
    }

    public final boolean isEditing() {
        // Editing lasts while the controller is in any state other than normal.
        return dragController.state != DragState.normal;
    }

    /** Leaves editing: every tile goes back to normal. */
    public final void exitEditing() {
        dragController.endEditing();
    }

    public final boolean isOverlayShowing() {
        return isEditing();
    }

    public final void hideOverlay() {
        exitEditing();
    }

    /** Tile flips and page flips running now; tiles are only dragged or flipped when there are none. */
    public final int getVisibleTileCount() {
        return tileFlips + getActiveFlips();
    }

    /** Starts dragging the tile on the shown page; the other tiles go into editing. */
    public final void beginDrag(View tile) {
        // The index must be set before startDrag, so the controller works on the grid of the page
        // now shown.
        dragController.layoutIndex = currentIndex;
        dragController.startDrag(tile);
    }

    /**
     * After a drop, the sections take the order of the tiles.
     */
    @Override
    public final void onRearranged() {
        List<Section> order = new ArrayList<Section>();
        // Views that aren't TileContainer carry no section and are left out.
        for (Object view : dragController.getOrderedViews()) {
            if (view instanceof TileContainer) {
                order.add(((TileContainer) view).getSection());
            }
        }
        // With no tiles, nothing is saved.
        if (order.size() > 0) {
            User user = FlipboardService.instance.getSession();
            // Sections with no tile, past the pages shown, keep their order after the others.
            for (Object section : user.getVisibleSections()) {
                if (!order.contains(section)) {
                    order.add((Section) section);
                }
            }
            user.addSections(order, false);
        }
    }

    /**
     * Flips a tile from its old content to its new one, drawn by the renderer over the page. The
     * runnable runs when the flip is over.
     */
    public final void animateFlip(BaseItemView oldTile, BaseItemView newTile, CollapsibleView container, Runnable onEnd) {
        View tile = (View) newTile.getParent();
        // Without an old tile, a screenshot pool, an attached tile or a laid-out host, the flip is
        // skipped and onEnd is only posted to the main thread; tileFlips isn't raised then.
        if (oldTile == null || ScreenshotPool.instance == null || tile == null || getWidth() == 0) {
            FlipboardService.instance.runOnMainThread(onEnd);
            return;
        }
        int left = 0;
        int top = 0;
        // Adds each ancestor's left and top up to this host, giving the tile's place in the host's
        // coordinates.
        for (View v = tile; v != this && v != null; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        CoverImage oldImage = ScreenshotPool.instance.capture(oldTile);
        CoverImage newImage = ScreenshotPool.instance.capture(newTile);
        // Two linked layers: the front shows the old image and the back the new, and both get the
        // same tile size, host size and offset.
        FlipLayer front = new FlipLayer(this, renderer);
        FlipLayer back = new FlipLayer(this, renderer);
        front.setNextLayer(back);
        back.setPreviousLayer(front);
        for (FlipLayer layer : new FlipLayer[] { front, back }) {
            layer.setLayout(false, tile.getWidth(), tile.getHeight(), getWidth(), getHeight(), left, top);
            layer.setPageView(container);
            layer.startAnimation();
        }
        front.setBitmap(oldImage);
        back.setBitmap(newImage);
        renderer.addTile(front);
        renderer.addTile(back);
        requestRender();
        // Raised before the end task is posted, and lowered by that task 800 ms later through
        // onTileFlipEnded.
        tileFlips++;
        FlipboardService.instance.runDelayed(800, new TileFlipEndTask(this, onEnd));
    }

    final void onTileFlipEnded(Runnable onEnd) {
        // Lowered before onEnd runs, so onEnd already sees this flip counted as over.
        tileFlips--;
        onEnd.run();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag controller follows every touch, so it knows where a drag starts.
        dragController.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a tile is dragged, the touches move it instead of flipping the pages.
        return dragController.isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (dragController.isDragging()) {
            // Consuming the events keeps the rest of the gesture here, so the container's page
            // flipping never sees it.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
