/*
 * Shows two fixed intro pages followed by category-selection pages in a flip container, and runs
 * two timed hints on the service's shared timer. An AutoFlipTask is scheduled at construction;
 * unless the user is interacting, it starts an animated forward flip of the first page. A
 * SwipeHintTask shows a swipe toast every fourteen seconds while page 0 is current. The first
 * intercepted touch, any setCurrentIndex call, or a detach sets userInteracting and cancels the
 * auto-flip task. Pausing, detaching or leaving page 0 cancels the swipe hint, while resuming or
 * finishing a flip reschedules it when page 0 is current again.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.flip.Direction;
import flipboard.gui.flip.FlipContainer;
import flipboard.gui.flip.SinglePage;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;
import flipboard.model.Category;
import flipboard.model.Pairs;
import flipboard.service.FlipboardService;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class FirstRunFlipView extends FlipContainer {
    /**
     * The timer shared through the service.
     */
    final Timer timer = FlipboardService.instance.timer;

    /**
     * The task used to show hints to the user.
     */
    private final TimerTask hintTask;

    /**
     * The task used to show the swipe hint.
     */
    private volatile TimerTask flipTask;

    /**
     * A boolean indicating whether the user has interacted with this <code>FlipContainer</code>.
     */
    volatile boolean userInteracting = false;

    /**
     * Holds one page button per category page, added in addCategoryPages, so setButtonsEnabled can
     * toggle all of them together.
     */
    private List buttons = new ArrayList();

    /**
     * Starts a flip of the given view without a touch offset.
     */
    static SinglePage startHintFlip(FirstRunFlipView view, Direction direction) {
        // FlipStartTask checks the returned page for null before animating it.
        return view.startFlip(direction, 0, 0);
    }

    /**
     * Constructs a new <code>FirstRunFlipView</code>.
     *
     * @param context the <code>Context</code>
     */
    public FirstRunFlipView(Context context) {
        super(context);
        allowPreviousEdge = false;
        // The two intro pages are added first, matching FlipStartTask, which reads page data at
        // indexes 0 and 1; category pages from addCategoryPages come after them.
        addFlippableView(-1, inflate(context, R.layout.first_run_first_page, null));
        addFlippableView(-1, inflate(context, R.layout.first_run_second_page, null));

        // Schedule a skip hint.
        this.hintTask = new AutoFlipTask(this);
        // First run is after 1000 ms, then every 5000 ms. hintTask is final and a cancelled
        // TimerTask cannot be rescheduled, so once it is cancelled auto-flipping stops for the
        // life of this view.
        timer.schedule(hintTask, 1000, 5000);
        updateAutoFlip();
        // Continuous rendering redraws every frame, so the angle changes that FlipAnimationTask
        // makes from the timer thread appear without an explicit render request.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Splits categories.first, which must hold Category objects, into pages of 9, or 18 on large
     * or landscape screens, each page holding its own grid. suggested must be non-null whenever
     * there is at least one category. Example: 20 categories at 9 per page give pageCount 3, with
     * new pages starting at i = 0, 9 and 18.
     */
    public final void addCategoryPages(Pairs categories, Set suggested) {
        if (categories != null) {
            int i = 0;
            double feedsPerPage = 9f;
            boolean isXLargeTablet = false;
            if (Build.VERSION.SDK_INT >= 13) {
                // Uses 18 cells when the smallest width is at least 720dp or the screen is
                // landscape; below API 13 the value stays at 9. A landscape SelectCategoriesGrid
                // is 6 columns by 3 rows, which is 18 cells.
                isXLargeTablet = getResources().getConfiguration().smallestScreenWidthDp >= 720 ||
                        getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
            }

            if (isXLargeTablet) {
                feedsPerPage = 18;
            }
            // Double division before ceil, so 10 categories give ceil(10 / 9.0) = 2 pages.
            int pageCount = (int) Math.ceil(categories.first.size() / feedsPerPage);

            SelectCategoriesGrid selectCategoriesGrid = null;
            for (Category category : (List<Category>) categories.first) {
                if (i % feedsPerPage == 0) {
                    View v = inflate(getContext(), R.layout.category_page, null);
                    addFlippableView(-1, v);
                    FLTextView title = (FLTextView) v.findViewById(R.id.page_title);
                    // A single page hides its title; otherwise the page number is i / feedsPerPage
                    // + 1, for example 9 / 9.0 + 1 = 2.0 for the second page.
                    if (pageCount > 1) {
                        title.setText(StringUtil.format(
                                getResources().getString(R.string.page_number_format),
                                i / feedsPerPage + 1,
                                pageCount));
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    selectCategoriesGrid = (SelectCategoriesGrid) v.findViewById(R.id.categories_grid);
                    Button button = (Button) v.findViewById(R.id.page_button);
                    buttons.add(button);
                }
                i++;
                // Cells for categories in suggested start in the selected state.
                selectCategoriesGrid.addCategory(category, suggested.contains(category));
            }
        }
    }

    /**
     * Sets the currently visible view.
     *
     * @param currentIndex the currently visible view
     */
    @Override
    public final void setCurrentIndex(int currentIndex) {
        super.setCurrentIndex(currentIndex);
        // Any index change counts as user interaction; cancelling AutoFlipTask also cancels a flip
        // animation it has already started.
        hintTask.cancel();
        userInteracting = true;
    }

    /**
     * Schedule the swipe hint if the first page is visible, otherwise cancel it.
     */
    private void updateAutoFlip() {
        // Double-checked locking on the volatile flipTask field ensures concurrent callers
        // schedule at most one swipe hint. The page is rechecked inside the lock because it may
        // have changed in the meantime.
        if (getCurrentPage() == 0) {
            if (flipTask == null) {
                synchronized (this) {
                    if (getCurrentPage() == 0 && flipTask == null) {
                        flipTask = new SwipeHintTask(FirstRunFlipView.this);
                        // A new task is created each time because a cancelled TimerTask cannot be
                        // scheduled again; it first fires after 14 s, then every 14 s.
                        timer.schedule(flipTask, 14000, 14000);
                    }
                }
            }
        } else {
            cancelAutoFlip();
        }
    }

    /**
     * Attempt to cancel the swipe hint task.
     */
    private void cancelAutoFlip() {
        // Nulling the field under the lock lets updateAutoFlip create and schedule a fresh task
        // later.
        if (flipTask != null) {
            synchronized (this) {
                if (flipTask != null) {
                    flipTask.cancel();
                    flipTask = null;
                }
            }
        }
    }

    /**
     * Logs the page fields before super runs, under the same event name whatever the direction. It
     * then re-evaluates the swipe hint against the page the flip landed on.
     */
    @Override
    public final void onFlipFinished(Direction flipDirection) {
        AccountMap analyticsDict = new AccountMap();
        analyticsDict.put("currentViewIndex", currentPage);
        analyticsDict.put("pageCount", pageStep);
        analyticsDict.put("flipCount", flipCount);
        UsageEvent.logEvent("FirstRun FlipForward", analyticsDict);
        super.onFlipFinished(flipDirection);
        updateAutoFlip();
    }

    /**
     * Only the first intercepted touch sets the grab offset. Example: with leftToRight false and
     * viewWidth 800, dimension is 400. A touch at x = 500 gives offset 100, grabOffset max(100,
     * 200) = 200 and residualOffset −100. A touch at x = 0 clamps to −400, giving grabOffset −400
     * and residual 0.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!userInteracting) {
            userInteracting = true;
            // Cancel the automatic flip.
            hintTask.cancel();

            // Calculate the grab offset from the touch position.
            float dimension;
            float position;
            if (leftToRight) {
                dimension = viewHeight / 2;
                position = event.getY();
            } else {
                dimension = viewWidth / 2;
                position = event.getX();
            }
            float offsetFromCenter = MathUtil.clamp(position - dimension, -dimension, dimension);
            if (offsetFromCenter >= 0) {
                grabOffset = Math.max(offsetFromCenter, dimension / 2);
            } else {
                grabOffset = Math.min(offsetFromCenter, -dimension / 2);
            }
            residualOffset = offsetFromCenter - grabOffset;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Synchronized on the same monitor as the swipe-hint locks. Setting userInteracting also makes
     * an already queued auto-flip or animation step bail out.
     */
    @Override
    protected final synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel timers.
        hintTask.cancel();
        cancelAutoFlip();
        userInteracting = true;
    }

    @Override
    public final void resumeFlipping() {
        super.resumeFlipping();
        // Schedule the swipe hint.
        updateAutoFlip();
    }

    @Override
    public final void pauseFlipping() {
        super.pauseFlipping();
        // Cancel the swipe hint.
        cancelAutoFlip();
    }

    /**
     * Affects only buttons collected by addCategoryPages.
     */
    public final void setButtonsEnabled(boolean enable) {
        for (Button button : (List<Button>) buttons) {
            button.setEnabled(enable);
        }
    }
}
