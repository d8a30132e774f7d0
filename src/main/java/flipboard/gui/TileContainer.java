/*
 * Shows one section as a tile on a TOC page: front content, a back content view, a busy spinner at
 * the bottom-right and, on draggable tiles, an edit icon over the top-left corner. swapContent
 * builds the back tile; onContentReady promotes it when nothing is in front, otherwise it sets
 * pendingFlip. flipTiles then hands the swap to TileSwapRunnable once the page is flippable and
 * the host is neither editing nor reporting visible tiles. While on a TOC page the tile listens to
 * its section and posts event work to the main thread. The host's drag state rescales the tile and
 * toggles the edit icon.
 */
package flipboard.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.flip.FlipContainer;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.SectionEvent;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.ScaleAnimator;
import flipboard.util.Scalable;
import flipboard.util.SectionListener;
import flipboard.util.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/** 
 * This is a tile drawn on the TOC page.
 */
@SuppressLint("ViewConstructor")
public class TileContainer extends ContainerView implements View.OnClickListener, EditableItem, StateListener,
        Scalable, SectionListener.SectionUpdateListener<Section, SectionEvent, Object> {

    /**
     * Shared by all tiles, so successive calls to pickColorIndex walk the palette in turn.
     */
    private static int rotationIndex;

    private static Logger2 logger = TOCPage.log;

    static final int[] sectionTileIds = new int[] { R.drawable.tileBackground1, R.drawable.tileBackground2,
            R.drawable.tileBackground3, R.drawable.tileBackground4, R.drawable.tileBackground5, };

    static final int[] randomTileIds = new int[] { R.color.tileColor1, R.color.tileColor2, R.color.tileColor3, };


    /**
     * Rotates through the colors.
     */
    static int pickColorIndex() {
        // Returns the current index and advances it in the finally block, wrapping at the five
        // sectionTileIds entries, so successive calls give 0, 1, 2, 3, 4, 0.
        try {
            return rotationIndex;
        } finally {
            if (++rotationIndex >= sectionTileIds.length) {
                rotationIndex = 0;
            }
        }
    }

    /** Picks one of the random tile colors. */
    static int defaultTileBackground() {
        // Math.random() is in [0, 1), so the index runs from 0 to 2. For example, 0.7 gives (int)
        // 2.1 = 2.
        return randomTileIds[(int) (Math.random() * randomTileIds.length)];
    }

    /**
     * TileLongClickListener keeps no state, so one instance serves every draggable tile.
     */
    private static View.OnLongClickListener longClickListener = new TileLongClickListener();

    /**
     * A sentinel that equals no View visibility constant.
     */
    private static int unsetVisibility = Integer.MIN_VALUE;

    TileGridView tileGrid;

    protected ImageView editIcon;

    protected BaseItemView frontTile;
    protected BaseItemView backTile;
    protected FLBusyView busyView;
    protected boolean attached;
    protected Section section;

    private TileSectionHost tocPageHost;

    /**
     * Recorded on attach so that detach removes the section listener only when attach added it.
     */
    private boolean noTocPage;
    /**
     * Set only while drawScaled runs, so onDraw does not apply the scale a second time.
     */
    private boolean drawingScaled;

    /**
     * The current state of this tile.  The host view sets this.  By default, a
     * newly created view is in the "normal" state.
     */
    private DragState state = DragState.normal;

    /**
     * Kept so onClick can tell whether a tap in editing mode landed in the edit icon's area.
     */
    MotionEvent lastTouchEvent;

    protected FeedItem coverStory;

    /**
     * Color and background indices passed to createContent. The drag clone copies them from the
     * original's front tile, and swapContent resets tileIndex to -1 after its first use.
     */
    private int tileIndex = -1;
    private int pageIndex = -1;
    private float scale = 1.0f;

    /**
     * When this is true, the tile should flip as soon as it is put on the
     * stage.
     */
    private AtomicBoolean pendingFlip = new AtomicBoolean();
    /**
     * Visibility reported for the root container. updateBusyVisibility shows the spinner only
     * while this is View.VISIBLE, so the unset sentinel keeps it hidden.
     */
    private int visibilityState = unsetVisibility;

    /**
     * Private constructor used for the drag tile.
     */
    private TileContainer(final Context context, TileGridView tileGrid, final TileContainer clone) {
        super(context);

        // Copies the section, indices and feed item from the original so the drag image matches
        // it. coverStory is set before initViews so it is not resolved again, and the original's
        // state is then applied without animation.
        this.tileGrid = tileGrid;
        this.section = clone.section;
        this.tileIndex = clone.frontTile.colorIndex;
        this.pageIndex = clone.frontTile.defaultBackground;
        this.coverStory = ((BaseItemView) clone.frontTile).feedItem;

        initViews();
        setState(clone.state, false);
    }

    public TileContainer(final Context context, TileGridView tileGrid, Section section) {
        super(context);

        this.tileGrid = tileGrid;
        this.section = section;

        initViews();
    }

    public final Section getSection() {
        return section;
    }

    /**
     * Looks up the nearest TOCPage ancestor on every call. Callers treat null as the tile not
     * being on a TOC page.
     */
    protected final TOCPage getTocPage() {
        return (TOCPage) AndroidUtil.findAncestorOfType(this, TOCPage.class);
    }

    protected final TileSectionHost getHost() {
        // Caches the first ancestor found. A null result is not cached, so the lookup repeats
        // until the tile sits inside a host.
        if (tocPageHost == null) {
            tocPageHost = (TileSectionHost) AndroidUtil.findAncestorOfType(this, TileSectionHost.class);
        }
        return tocPageHost;
    }

    protected boolean isDraggable2() {
        return true;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public final float getScale() {
        return scale;
    }

    @Override
    public final void setScale(final float newScale) {
        scale = newScale;

        // Invalidates the parent's area of the scaled tile, widened up and left by the edit icon's
        // size because the icon sits partly outside the tile. Example: a 200x100 tile at 0,0 with
        // scale 1.1 gives iw 220 and ih 110, so the area runs from (-10 - iconWidth, -5 -
        // iconHeight) to (210, 105).
        View parent = (View) getParent();
        if (parent != null) {
            if (state != DragState.dragging || (parent instanceof TileSectionHost)) {
                int w = getWidth();
                int h = getHeight();

                int x = getLeft() + w / 2;
                int y = getTop() + h / 2;
                int iw = (int) (w * scale + 0.5);
                int ih = (int) (h * scale + 0.5);
                parent.invalidate(x - iw / 2 - editIcon.getWidth(), y - ih / 2 - editIcon.getHeight(),
                        x + iw / 2, y + ih / 2);
            }
        }
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scales around the tile's center unless drawScaled has already set up its own transform.
        if (scale != 1.0f && !drawingScaled) {
            canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
        }
        super.onDraw(canvas);
    }

    public final void drawScaled(Canvas canvas) {
        // The finally block clears the flag even if drawing throws, so later onDraw calls scale
        // again.
        drawingScaled = true;
        try {
            // x and y are treated as the scales in the transformation matrix
            canvas.scale(scale, scale, editIcon.getWidth() / 2, editIcon.getHeight() / 2);
            // since x and y are asymmetric relative to the scale pivot point,
            // additional translation is necessary.
            canvas.translate(editIcon.getWidth() * scale / 2.0f, editIcon.getHeight() / 2);
            draw(canvas);
        } finally {
            drawingScaled = false;
        }
    }

    @Override
    public String toString() {
        return StringUtil.format("TileContainer[%s: state=%s, scale=%s, pendingFlip=%s]", section.getTitle(),
                state, scale, pendingFlip.get());
    }

    @Override
    public final View getDragView(boolean emptySlot) {
        // The clone copies this tile's content and state. Unless it fills an empty slot, its click
        // listeners are cleared, so tapping the drag image neither opens the section nor triggers
        // removal.
        TileContainer drag = new TileContainer(getContext(), tileGrid, this);
        if (!emptySlot) {
            drag.setOnClickListener(null);
            drag.editIcon.setOnClickListener(null);
        }
        return drag;
    }


    /**
     * When the state changes (to normal, dragging, or editing mode), the view
     * will animate to the new state.
     */
    @Override
    public final void setState(final DragState newState, final boolean animate) {
        // Does nothing when the state is unchanged, so repeated calls don't restart animations.
        // The duration is 350 ms when animated and 0 otherwise.
        if (state != newState) {
            state = newState;
            int duration = animate ? 350 : 0;

            state = newState;
            switch (newState) {
            // Any state other than editing or dragging, including normal, returns to full size and
            // hides the edit icon.
            default:
                new ScaleAnimator(this, 1.0f, duration);
                editIcon.setVisibility(View.INVISIBLE);
                break;
            // Editing shrinks the tile to 0.9 and dragging grows it to 1.1. Both show the edit
            // icon and raise it above the content views.
            case editing:
                editIcon.setVisibility(View.VISIBLE);
                editIcon.bringToFront();
                new ScaleAnimator(this, 0.9f, duration);
                break;
            case dragging:
                editIcon.setVisibility(View.VISIBLE);
                editIcon.bringToFront();
                new ScaleAnimator(this, 1.1f, duration);
            }
        }
    }

    final void updateBusyVisibility() {
        int prevVisibility = busyView.getVisibility();
        // The spinner shows only while the root container is visible and either a back tile is
        // still pending or the section is updating. setVisibility is skipped when the value would
        // not change.
        int v = visibilityState == View.VISIBLE && (backTile != null || section.isUpdating()) ? View.VISIBLE
                : View.INVISIBLE;
        if (prevVisibility != v) {
            busyView.setVisibility(v);
        }
    }

    private void initViews() {
        // Clipping is off because the edit icon is laid out partly outside the tile's bounds.
        setClipChildren(false);
        setWillNotDraw(false);

        if (coverStory == null) {
            resolveCoverStory();
        }
        // The busy view must exist before swapContent, which calls updateBusyVisibility on it. It
        // is added after the content so it draws above it.
        busyView = new FLBusyView(getContext());
        busyView.setVisibility(View.INVISIBLE);

        // On the first call frontTile is null, so swapContent passes the new back tile straight to
        // onContentReady.
        swapContent();

        // This runs from the constructor, so overrides of isDraggable must not depend on subclass
        // fields. Only draggable tiles get the long-press drag and the edit icon.
        if (isDraggable()) {
            setOnLongClickListener(longClickListener);

            editIcon = new ImageView(getContext());
            editIcon.setImageResource(R.drawable.tileEditIcon);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(editIcon.getDrawable().getIntrinsicWidth(),
                    editIcon.getDrawable().getIntrinsicHeight());
            editIcon.setLayoutParams(lp);

            // Tapping the icon goes through RemoveSectionClickListener, which removes the section
            // while editing.
            editIcon.setOnClickListener(new RemoveSectionClickListener(this));
            editIcon.setVisibility(View.INVISIBLE);
            this.addView(editIcon);
        }
        this.addView(busyView);

        this.setOnClickListener(this);
    }

    private void resolveCoverStory() {
        FlipboardService s = FlipboardService.instance;
        // A cover-stories section shows the service's pending item when there is one; otherwise
        // the section's own TOC item is used.
        if (section.isCoverStories() && s.getPendingSections() != null) {
            this.coverStory = s.getPendingSections();
        } else {
            this.coverStory = section.getTocItem();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchEvent = ev;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        TileSectionHost host = getHost();
        // Clicks that arrive before the tile is inside a host are ignored.
        if (host == null) {
            return;
        }
        if (host.isEditing()) {
            int x = (int) lastTouchEvent.getX();
            int y = (int) lastTouchEvent.getY();
            // Coordinates are in this tile's space, so a tap within the icon's width and height
            // from the top-left corner counts as hitting it. With a 40x40 icon, a tap at (30, 20)
            // clicks the icon and a tap at (50, 20) leaves editing mode.
            if (editIcon != null && x < editIcon.getWidth() && y < editIcon.getHeight()) {
                // the click is closest to the editIcon
                editIcon.performClick();
            } else {
                host.exitEditing();
            }
        } else {
            Context context = this.getContext();
            // Outside editing, a tap opens the section with the intent the section builds.
            context.startActivity(section.createOpenIntent(context));
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Content views receive the tile's own measure specs. The edit icon is measured at its
        // drawable's intrinsic size and the busy view at a fixed 30 by 30 pixels.
        if (frontTile != null) {
            frontTile.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (backTile != null) {
            backTile.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (editIcon != null) {
            Drawable drawable = editIcon.getDrawable();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            editIcon.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
        if (busyView != null) {
            int size = 30;
            busyView.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        }

        // The tile takes the spec sizes whatever their mode.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (frontTile != null) {
            frontTile.layout(0, 0, r - l, b - t);
        }
        if (backTile != null) {
            backTile.layout(0, 0, r - l, b - t);
        }
        if (editIcon != null) {
            Drawable drawable = editIcon.getDrawable();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Centers the icon on the tile's top-left corner, so half of it lies outside the tile;
            // a 40x40 icon spans -20 to 20 on both axes.
            int left = -width / 2;
            int top = -height / 2;
            editIcon.layout(left, top, left + width, top + height);

            // expand the touch target for the button
            int inset = getResources().getDimensionPixelSize(R.dimen.editIconTouchPadding);
            // Posted so the touch delegate reads the icon's hit rectangle after this layout pass
            // has finished.
            post(new TouchAreaExpander(this, inset));
        }
        if (busyView != null) {
            int w = busyView.getMeasuredWidth();
            int h = busyView.getMeasuredHeight();
            int buffer = 10;
            // Places the busy view 10 pixels in from the bottom-right corner. In a 200x100 tile, a
            // 30x30 view goes at (160, 60).
            int x = (r - l) - (w + buffer);
            int y = (b - t) - (h + buffer);
            busyView.layout(x, y, x + w, y + h);
        }
    }

    public void onSectionUpdate(Section section2, SectionEvent message, Object messageObject) {
        // Each handled event posts its work with runOnMainThread, so view changes happen on the
        // main thread. Events other than these three are ignored.
        switch (message) {
        case NEW_TOC_ITEM:
            FlipboardService.instance.runOnMainThread(new TileTocUpdateRunnable(this));
            break;
        case IN_PROGRESS:
            FlipboardService.instance.runOnMainThread(new TileRefreshRunnable(this));
            break;
        case END_UPDATE:
            FlipboardService.instance.runOnMainThread(new TileVisibilityRunnable(this));
        }
    }

    final void refreshCoverStory() {
        // the cover story may have changed
        FeedItem oldCoverStory = coverStory;
        // The comparison is by identity: a new item object triggers a new back tile even if it is
        // equal, while the same object leaves the content alone. With no cover story, the front
        // tile just rebinds.
        resolveCoverStory();
        if (coverStory == null) {
            frontTile.bindData();
        } else if (oldCoverStory != this.coverStory) {
            swapContent();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Visibility is taken from the root container on attach, so the spinner can show right
        // away.
        visibilityState = findRootContainer();

        noTocPage = getTocPage() == null;

        // Tiles outside a TOC page never listen to their section. On a page, the cover story is
        // re-resolved, since it may have changed while the tile was detached.
        if (!noTocPage) {
            section.addListener(this);
            refreshCoverStory();
            updateBusyVisibility();
        }

        attached = true;
    }

    @Override
    public final void onStateChanged(boolean switchedActivities, int visibility) {
        // Only an activity switch passes a real visibility. Anything else resets to the sentinel,
        // which hides the spinner.
        this.visibilityState = switchedActivities ? visibility : unsetVisibility;
        updateBusyVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!noTocPage) {
            section.removeListener(this);
        }
        attached = false;

        // Resetting to the sentinel keeps updateBusyVisibility from showing the spinner while the
        // tile is detached.
        visibilityState = unsetVisibility;
    }

    public final void onContentReady(BaseItemView content) {
        // Only the pending back tile counts. With no front tile, or one without a feed item, the
        // swap is posted as a TileFlipRunnable with no animation. Otherwise pendingFlip is set and
        // a flip is attempted; compareAndSet makes a second call do nothing while a flip is
        // already pending.
        if (content == backTile) {
            if (frontTile == null || ((BaseItemView) frontTile).feedItem == null) {
                FlipboardService.instance.runOnMainThread(new TileFlipRunnable(this, content));
            } else if (pendingFlip.compareAndSet(false, true)) {
                this.flipTiles();
            }
        }
    }

    final void scheduleFlip() {
        boolean tryFlip = pendingFlip.get();
        // Retries only while a flip is pending and the host is not editing. The 350 ms delay
        // equals the state animation length.
        if (tryFlip && !getHost().isEditing()) {

            if (logger.isLoggable()) {
                TOCPage tocPage = getTocPage();
                Object[] logArgs = { tryFlip, tocPage.currentPage, FlipContainer.isInFlippableView(tocPage) };
            }

            FlipboardService.instance.postDelayedToHandler(350, new TileTryFlipRunnable(this));

        }
    }

    final void flipTiles() {
        boolean tryFlip = false;
        TOCPage tocPage = getTocPage();
        if (tocPage != null) {
            if (FlipContainer.isInFlippableView(tocPage)) {
                TileSectionHost host = getHost();
                // Flips only when the tile is on a TOC page inside a flippable view and a host
                // exists that is not editing and reports no visible tiles. Otherwise pendingFlip
                // stays set, so scheduleFlip can retry.
                tryFlip = host == null ? false : host.isEditing() ? false : host.getVisibleTileCount() > 0 ? false : true;
            }
        }
        if (tryFlip) {
            // Clearing the flag atomically lets just one caller perform the swap. If the back tile
            // is already gone, the flag is still cleared and nothing swaps.
            if (pendingFlip.compareAndSet(true, false)) {
                // Both views are captured now because the fields may change before the posted
                // runnable runs.
                final BaseItemView oldTile = frontTile;
                final BaseItemView newTile = backTile;
                if (newTile != null) {
                    FlipboardService.instance.runOnMainThread(new TileSwapRunnable(this, newTile, oldTile));
                }
            }
        }
    }

    /**
     * Subclasses override this to choose the content view. It runs during construction through
     * initViews, before subclass fields are assigned.
     */
    protected BaseItemView createContent() {
        return new BaseItemView(this, this, tileIndex, pageIndex);
    }

    private void swapContent() {
        BaseItemView newBackTile = createContent();
        // Reset after the first build, so later content does not reuse a color index copied from a
        // drag original; pageIndex is kept.
        tileIndex = -1;
        // set visibility
        newBackTile.setVisibility(View.INVISIBLE);
        // The new view is added hidden, and the spinner and edit icon are raised again so they
        // stay drawn above it. An older back tile that never flipped is dropped.
        addView(newBackTile);
        if (busyView != null) {
            busyView.bringToFront();
        }
        if (editIcon != null) {
            editIcon.bringToFront();
        }
        if (backTile != null) {
            removeView(backTile);
        }
        backTile = newBackTile;

        updateBusyVisibility();

        // do a content swap if there's nothing in front
        if (frontTile == null || ((BaseItemView) frontTile).feedItem == null) {
            // Nothing is showing in front, so the new content is promoted without waiting for a
            // flip.
            onContentReady(newBackTile);
        }
    }

    public final View getEditIcon() {
        return editIcon;
    }

    /**
     * Whether drawScaled leaves room for an edit icon, which only draggable tiles have.
     */
    public final boolean getEditIconOnScaledDrawing() {
        return editIcon != null;
    }

	@Override
	public final String getName2() {
		return "section=" + section.getSectionId();
	}

}
