/*
 * An abstract container that hosts a translucent GLSurfaceView and turns drags along one screen
 * axis into page flips drawn by a FlipRenderer. A touch first passes through handleTouchIntercept,
 * which preloads neighbour pages and calls startFlip once the drag passes the touch slop.
 * onTouchEvent then maps each finger position to a page angle and hands the release velocity to
 * the page. Programmatic flips go through animateToPage and startAutoFlip instead. The fields
 * currentPage, flipDirection, ready and the activeFlips counter tie these paths together, and
 * subclasses supply the page count, neighbour views and cover images.
 */
package flipboard.gui.flip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.ContainerView;
import flipboard.service.FlipboardService;
import flipboard.util.Logger;
import flipboard.util.MathUtil;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class FlipContainerView extends ContainerView implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final Logger LOG = Logger.create("flipper");

	public FlipRenderer renderer;

	protected GLSurfaceView glView;
	protected long lastResumeTime; // time of last resumeFlipping()
	
	/**
	 * False while a touch-driven flip is in progress: prepareFlip clears it and resetFlipState
	 * sets it again, and onTouchEvent picks its branch from it.
	 */
	protected boolean ready = true;
	protected boolean allowPreviousEdge = true;
	protected int startFlipId;
	/**
	 * Counts pages currently marked animated. prepareFlip increments it once per page, and
	 * onFlipEnded decrements it and calls onFlipsIdle when it reaches zero.
	 */
	protected AtomicInteger activeFlips = new AtomicInteger();
	public int flipCount;
	protected Direction flipDirection;
	protected boolean autoFlip;
	protected float touchStartX;
	protected float touchStartY;
	/**
	 * Where the finger grabbed the page, relative to the view centre, pushed at least a quarter of
	 * the view size away from the centre; residualOffset keeps the difference so the first touch
	 * maps exactly to the start angle.
	 */
	protected float grabOffset;
	protected float residualOffset;
	protected float flipAngle;
	protected float startAngle;
	protected float flipVelocity;
	protected boolean atEdge;
	protected final int touchSlop;
	
	public int currentPage;
	public int pageStep;
	public boolean paused;
	private boolean consumingTouch;
	/**
	 * True unless the flip_orientation preference equals 1; when true, flips follow the Y axis and
	 * viewHeight, otherwise the X axis and viewWidth.
	 */
	protected boolean leftToRight;
	protected int viewHeight;
	protected int viewWidth;

	public FlipContainerView(Context context) {
		super(context);
		((FlipboardActivity) context).setLifecycleListener(this);
		glView = new PageGLSurfaceView(this, context);
		addView(glView);
		// The config chooser must be set before setRenderer. The alpha channel, TRANSLUCENT format
		// and top Z order together let the GL surface draw over the window with transparency.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glView.setZOrderOnTop(true);
		renderer = new FlipRenderer(this);
		glView.setRenderer(renderer);
		// Frames are drawn only when requestRender is called.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		
		currentPage = 0;
		pageStep = 1;
	}

	abstract void onRendererReady();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouchIntercept(ev);
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	protected abstract int getPageCount();

	protected abstract View getNextView();

	protected abstract View getPreviousView();

	protected boolean isValidPage(SinglePage sp, int pageIndex) {
		// Only blank pages in range count as valid, so preparePage loads a bitmap only into a page
		// that has none.
		return pageIndex >= 0 && pageIndex < getPageCount() && sp.blank;
	}

	// see if the touch looks like it's going to turn into a scroll, if so, intercept it
	private boolean handleTouchIntercept(MotionEvent ev) {
		boolean intercepted = false;
		final int action = ev.getAction();
		final int actionMasked = action & MotionEvent.ACTION_MASK;

		// This local shadows the field of the same name; this.currentPage is the index.
		final SinglePage currentPage = renderer.getPage(this.currentPage);
		if (currentPage == null || ScreenshotPool.instance == null) {
			return false;
		}

		float diffX, diffY;

		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = ev.getY();
			touchStartX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			// The names are swapped per orientation, so diffY is always the distance along the
			// flip axis and diffX the distance across it.
			if (leftToRight) {
				diffY = touchStartY - ev.getY();
				diffX = touchStartX - ev.getX();
			} else {
				diffY = touchStartX - ev.getX();
				diffX = touchStartY - ev.getY();
			}
			// Loads the page the drag is heading toward before any flip starts.
			if (diffY > touchSlop) {
				preparePage(this.currentPage + 1);
			} else if (diffY < -touchSlop) {
				preparePage(this.currentPage - 1);
			}
			// A drag across the flip axis longer than ten times the slop (160 px for a 16 px slop)
			// makes onTouchEvent swallow the rest of the gesture until ACTION_UP. Children receive
			// a cancel.
			if (Math.abs(diffX) > touchSlop * 10) {
				intercepted = true;
				consumingTouch = true;
				MotionEvent event = MotionEvent.obtain(ev);
				event.setAction(ev.getAction() | MotionEvent.ACTION_CANCEL);
				dispatchTouchEvent(event);
			} else if (diffY > touchSlop) {
				intercepted = true;
				// The flip still starts with no next view; prepareFlip then sets atEdge, so the
				// page only bends and springs back.
				if (getNextView() == null)
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				MotionEvent event = MotionEvent.obtain(ev);
				event.setAction(ev.getAction() | MotionEvent.ACTION_CANCEL);
				dispatchTouchEvent(event);
				startFlip(Direction.NEXT, ev.getX(), ev.getY());
			} else if (diffY < -touchSlop) {
				intercepted = true;
				if (getPreviousView() == null)
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				MotionEvent event = MotionEvent.obtain(ev);
				event.setAction(ev.getAction() | MotionEvent.ACTION_CANCEL);
				dispatchTouchEvent(event);
				startFlip(Direction.PREVIOUS, ev.getX(), ev.getY());
			}
			break;
		}

		return intercepted;
	}

	public abstract void notifyFlip(Direction direction);

	public abstract void onFlipFinished(Direction direction);

	/**
	 * Steps currentPage one page at a time and starts one auto flip per step, so currentPage
	 * reaches the target at once while the animations run. Only the first 15 and last 2 steps
	 * animate as flipping: going from 0 to 20, steps 0–14 and 18–19 do, and steps 15–17 do not.
	 */
	protected void animateToPage(int index) {
		final int diff = Math.abs(index - currentPage);
		int i = 0;
		while (index != currentPage) {
			boolean flipping = i < 15 || i >= diff - 2;
			if (currentPage > index) {
				startAutoFlip(Direction.PREVIOUS, flipping);
				currentPage--;
			} else {
				startAutoFlip(Direction.NEXT, flipping);
				currentPage++;
			}
			i++;
		}
	}

	protected void onFlipsIdle() {
	}

	/**
	 * Each finished page flip calls this, and it may chain the next scheduled auto flip.
	 */
	public final void onFlipEnded() {
		if (activeFlips.decrementAndGet() == 0) {
			onFlipsIdle();
		}
		scheduleAutoFlip();
	}

	public final void scheduleAutoFlip() {
		// Within 250 ms of resumeFlipping nothing is scheduled, which matches the delay of the
		// StopTask posted there.
		if (System.currentTimeMillis() >= lastResumeTime + 250)
			FlipboardService.instance.runOnMainThread(new StartTask(this));
	}

	public final void goToFirstPage() {
		if (getPreviousView() != null) {
			preparePage(0);
			animateToPage(0);
		}
	}

	// Loads the page's bitmap if it isn't set yet and the page is valid.
	private SinglePage preparePage(int pageIndex) {
		SinglePage toPage = renderer.getPage(pageIndex);
		if (toPage != null && !toPage.titled && isValidPage(toPage, pageIndex)) {
			CoverImage cover = getPageData(pageIndex);
			if (cover != null) {
				toPage.setBitmap(cover);
				onPageChanged(pageIndex);
			}
		}
		return toPage;
	}
	
	protected void onPageChanged(int index) {		
	}
	
	public abstract CoverImage getPageData(int pageIndex);

	public final void flipNext() {
		View next = getNextView();
		// A new flip may join flips already running only in the same direction; otherwise the user
		// gets haptic feedback instead.
		if ((activeFlips.get() == 0 || flipDirection == Direction.NEXT) && next != null) {
			preparePage(currentPage);
			preparePage(currentPage + 1);
			animateToPage(currentPage + 1);
		} else {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	public final void flipPrevious() {
		View previous = getPreviousView();
		if ((activeFlips.get() == 0 || flipDirection == Direction.PREVIOUS) && previous != null) {
			preparePage(currentPage);
			preparePage(currentPage - 1);
			animateToPage(currentPage - 1);
		} else {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	private void startAutoFlip(Direction direction, boolean flipping) {
		// With autoFlipping true, prepareFlip takes the renderer page directly without loading
		// bitmaps, because animateToPage's callers prepared them.
		SinglePage toPage = prepareFlip(direction, 0, 0, true);
		if (toPage == null) {
			LOG.log("Cancelling auto flip, startFlip returned null. Did we auto-flip when a flip was being touched?");
			return;
		}
		
		toPage.setFlipping(false);
		// NEXT starts the page near π and turns it toward 0 with negative velocity, and PREVIOUS
		// starts at 0 and turns it upward.
		if (direction == Direction.NEXT) {
			flipVelocity = -0.006f;
			toPage.setAngle(3.1414928f);
		} else {
			flipVelocity = 0.006f;
			toPage.setAngle(0);
		}
		autoFlip = true;
		toPage.startFlip(direction, false, flipVelocity, 800, flipping);
		toPage.reversed = true;
		renderer.setPaused(false);
		glView.requestRender();
	}

	// Prepares for a flip and starts animating the page to be flipped.
	public final SinglePage startFlip(Direction direction, float x, float y) {
		return prepareFlip(direction, x, y, false);
	}

	/**
	 * The page that moves is fromIndex: for NEXT it is the current page, for PREVIOUS the one
	 * before it. atEdge records that no page lies beyond, and both angles start where that page
	 * rests.
	 */
	private SinglePage prepareFlip(Direction direction, float x, float y, boolean autoFlipping) {
		int fromIndex;
		int toIndex;
		switch (direction) {
		case NEXT:
			fromIndex = currentPage;
			toIndex = fromIndex + 1;
			atEdge = currentPage == getPageCount() - 1;
			startAngle = (float) Math.PI;
			flipAngle = (float) Math.PI;
			break;
		case PREVIOUS:
			fromIndex = currentPage - 1;
			toIndex = currentPage;
			atEdge = currentPage == 0;
			startAngle = 0;
			flipAngle = 0;
			break;
		default:
			fromIndex = -1;
			toIndex = -1;
			break;
		}

		SinglePage toPage;
		if (!autoFlipping) {
			toPage = preparePage(fromIndex);
			preparePage(toIndex);
		} else {
			toPage = renderer.getPage(fromIndex);
		}
		if (toPage == null) {
			return null;
		}
		renderer.setPaused(true);
		int flipId = startFlipId;
		ready = false;
		// With viewWidth 800 the half size is 400. At x = 500, val is 100, so grabOffset becomes
		// 200 and residualOffset −100. At x = 100, val is −300, so grabOffset stays −300 and
		// residualOffset is 0.
		int halfSize = leftToRight ? viewHeight / 2 : viewWidth / 2;
		float val = MathUtil.clamp(leftToRight ? y - halfSize : x - halfSize, -halfSize, halfSize); 
		if (val >= 0) {
			grabOffset = Math.max(val, halfSize / 2f);
		} else {
			grabOffset = Math.min(val, -halfSize / 2f);
		}
		residualOffset = val - grabOffset;
		flipDirection = direction;
		// The flag stops a page that is already animating from being counted twice in activeFlips.
		if (!toPage.animated) {
			activeFlips.incrementAndGet();
			toPage.animated = true;
		}
		toPage.setFlipping(true);
		toPage.drawCount = 0;
		toPage.layerIndex = flipId;
		toPage.drawn = false;
		return toPage;
	}

	/**
	 * Resets the flipping state so the user can flip again.
	 */
	public final void resetFlipState(boolean auto) {
		this.autoFlip = auto;
		this.ready = true;
	}

	public final int getActiveFlips() {
		return activeFlips.get();
	}

	/**
	 * True when more than three page flips are running at once.
	 */
	protected final boolean hasManyFlips() {
		return activeFlips.get() > 3;
	}

	/**
	 * Walks the start book-end page, pages 0 to getPageCount()−1, then the end book-end page.
	 */
	public final void debugDump() {
		logPage(-1, renderer.getStartBookEndPage());
		Logger logger = Logger.main;
		String message = "Renderer noBitmaps: " + renderer.bitmapsDisabled;
		for (int i = 0; i < getPageCount(); ++i)
			logPage(i, renderer.getPage(i));
		logPage(renderer.getPageCount(), renderer.getEndBookEndPage());
	}

	private static void logPage(int index, SinglePage sp) {
		// sp must not be null, since it is dereferenced first.
		SinglePage nextPage = sp.getNextPage();
		SinglePage prev = sp.getPreviousPage();
		Logger logger = Logger.main;
		Object[] details = {
				index,
				sp.index,
				sp.getAngle(),
				sp.animated,
				sp.isFlipping(),
				sp.titled,
				sp.blank,
				sp.textureIds[0],
				nextPage != null ? Integer.valueOf(nextPage.index) : "none",
				prev != null ? Integer.valueOf(prev.index) : "none",
				sp.getWidth(),
				sp.getHeight()};
	}

	public final void requestRender() {
		glView.requestRender();
	}
	
	/**
	 * Marks every page blank under the renderer lock, so each page reloads its bitmap through
	 * preparePage. The recorded time holds back scheduleAutoFlip for 250 ms.
	 */
	public void resumeFlipping() {
		paused = false;
		glView.onResume();
		renderer.lockForThread("onResume");
		renderer.allowBitmaps();
		try {
			for (int i = 0; i < renderer.getPageCount(); i++) {
				renderer.getPage(i).blank = true;
			}
		} finally {
			renderer.unlockThread();
		}

		lastResumeTime = System.currentTimeMillis();
		FlipboardService.instance.postDelayedToHandler(250, new StopTask(this));
		
	}
	
	/**
	 * Releases bitmaps and clears each page's flipping flag while holding the renderer lock, so
	 * the GL thread does not see a partly cleared state.
	 */
	public void pauseFlipping() {
		paused = true;
		glView.onPause();
		
		renderer.lockForThread("onPause");
		try {
			renderer.releaseBitmaps();
			for (int i = 0; i < renderer.getPageCount(); i++) {
				renderer.getPage(i).setFlipping(false);
			}
		} finally {
			renderer.unlockThread();
		}
	}
	
	/**
	 * Stops only the GL view and leaves bitmaps and the paused flag unchanged.
	 */
	public void pauseRendering() {
		glView.onPause();
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is swallowed until the finger lifts.
		if (consumingTouch) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				consumingTouch = false;
		} else if (!ready) {
			float nextAngle = 0;
			SinglePage toPage;
			renderer.lockForThread("onTouchEvent");
			try {
				// This matches the fromIndex chosen by prepareFlip for the same direction.
				if (flipDirection == Direction.NEXT) {
					toPage = renderer.getPage(currentPage);
				} else {
					toPage = renderer.getPage(currentPage - 1);
				}
			} finally {
				renderer.unlockThread();
			}
			if (toPage == null) {
				LOG.log("No valid page in onTouchEvent, this is probably a bug.");
				return true;
			}	
			if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) {
				toPage.setFlipping(true);
				float offset = leftToRight ? event.getY() : event.getX();
				int halfSize = leftToRight ? viewHeight / 2 : viewWidth / 2;
				offset = offset - halfSize;
	
				// On the first event, offset equals val, so flipAmount is 0. That gives acos(−1) =
				// π for NEXT and acos(1) = 0 for PREVIOUS, which are the start angles. Dragging
				// 2·|grabOffset| along the axis reaches the opposite end.
				float flipAmount = grabOffset - offset + residualOffset;
				if (flipDirection == Direction.NEXT) {
					nextAngle = (float)Math.acos(MathUtil.clamp((flipAmount + (-Math.abs(grabOffset))) / (Math.abs(grabOffset)), -1, 1));
				} else {					
					nextAngle = (float)Math.acos(MathUtil.clamp((flipAmount + (Math.abs(grabOffset))) / (Math.abs(grabOffset)), -1, 1));
				}
			}
			if (MotionEvent.ACTION_MOVE == event.getAction()) {
				// The change in angle since the last event, plus a tenth of the previous velocity,
				// smooths the motion.
				flipVelocity = (nextAngle - this.startAngle) + flipVelocity / 10f;
				// At an edge the velocity is divided by a factor that depends on the current
				// angle, so the page resists. Going PREVIOUS at angle 1.0 the factor is 2.1.
				if (atEdge) {
					float scaleFactor;
					if (flipDirection == Direction.PREVIOUS) {
						scaleFactor = 1 + (float)flipAngle * 1.1f;
					} else {
						scaleFactor = (float)(4.455751918948772 - flipAngle);
					}
					flipVelocity /= scaleFactor;
				}
				// Outside an edge, a move faster than 0.5 radians per event releases the page at
				// once through the block below.
				consumingTouch = !atEdge && (flipVelocity > 0.5f || flipVelocity < -0.5f);
				flipVelocity = MathUtil.clamp(flipVelocity, -0.5f, 0.5f);
				this.flipAngle += flipVelocity;
				// At an edge the angle is held within fixed limits, so the page never fully turns.
				if (atEdge) {
					if (flipDirection == Direction.NEXT) {
						flipAngle = (float)Math.max(flipAngle, 1.7453292519943295);
					} else {
						flipAngle = (float)Math.min(flipAngle, 1.427996660722633);
					}
				}
				toPage.setAngle(this.flipAngle);
				this.startAngle = nextAngle;
			}
			// On release or fast fling, the edge case sets a fixed spring-back velocity and may
			// fire an edge callback. The page then animates freely.
			if (consumingTouch || MotionEvent.ACTION_UP == event.getAction()) {
				if (atEdge) {
					if (flipDirection == Direction.NEXT) {
						flipVelocity = 0.1f;
						LeftFlipPage endPage = renderer.getEndBookEndPage();
						if (endPage.visible && leftToRight && flipAngle < LeftFlipPage.flipThreshold) {
							onNextEdge();
						}
					} else {
						flipVelocity = -0.1f;
						if (allowPreviousEdge && leftToRight && flipAngle > RightFlipPage.flipThreshold) {
							onPreviousEdge();
						}
					}
				}
				toPage.startFlip(flipDirection, flipVelocity);
				toPage.setFlipping(false);
				renderer.setPaused(false);
				glView.requestRender();
			}
		} else {
			handleTouchIntercept(event);
		}
		return true;
	}
	
	protected void onPreviousEdge() {
	}
	
	protected void onNextEdge() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SharedPreferences prefs = FlipboardService.instance.prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		// This reads the flip orientation again on each attach, since it may have changed while
		// the view was detached.
		leftToRight = 1 != prefs.getInt("flip_orientation", 0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SharedPreferences prefs = FlipboardService.instance.prefs;
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		leftToRight = 1 != prefs.getInt("flip_orientation", 0);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("flip_orientation")) {
			leftToRight = 1 != sharedPreferences.getInt("flip_orientation", 0);
			if (renderer.getPageCount() > 0) {
				// This covers indices −1 through getPageCount(), one beyond each end of the page
				// range.
				for (int i = -1; i <= renderer.getPageCount(); i++) {
					renderer.getPage(i).vertical = leftToRight;
				}
			}
		}
	}
		
	@Override
	protected void onLayout(boolean changed, int left, int top, int width, int height) {
		if (changed) {
		width = width - left;
		height = height - top;
		glView.layout(0, 0, width, height);
		
		leftToRight = !(1 == FlipboardService.instance.prefs.getInt("flip_orientation", 0));
		
		// Resize the buffers if we have a new screen size.
		if (viewHeight != height || viewWidth != width || ScreenshotPool.instance == null) {
			viewWidth = width;
			viewHeight = height;
			if (ScreenshotPool.instance != null) {
				ScreenshotPool.instance.resize(viewWidth, viewHeight);
			} else {
				ScreenshotPool.create(viewWidth, viewHeight);
			}
		}
		renderer.onSizeChanged();
		}
	}
}
