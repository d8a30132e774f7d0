/*
 * Shows one image and turns touches into zoom and pan by editing a Matrix, which it pushes to the
 * FLImageView after each event. onTouch runs a small state machine over touchMode: one finger
 * drags, two fingers pinch around their midpoint, a quick tap schedules a back press, and a second
 * tap soon after zooms to 4x or back to 1x. After each move and release, applyZoomLimits keeps the
 * scale between 1 and 5 and clamps the translation against the image bounds. It does this either
 * at once or through a ZoomAnimationRunnable that rewrites the same matrix frame by frame.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.gui.TextTarget;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.util.TimerTask;

/**
 * View of a single image. Allows zooming and panning; a double tap zooms in or
 * out and a single tap goes back.
 */
public final class ImageDetailView extends InflateableDetailView implements View.OnTouchListener {
	public static final Logger2 LOG = Logger2.getLogger("imagedetail");

	InflateableDetailView$DetailActionBar actionBar;
	FLImageView imageView;
	/**
	 * The back press pending from a first tap; a second tap in time cancels it before it runs.
	 */
	TimerTask tapTimer;

	/**
	 * The highest scale kept by applyZoomLimits; anything above it is pulled back to it around the
	 * view's center.
	 */
	private final float maxScale = 5f;
	/**
	 * Milliseconds, compared with the event time since touch down: a touch released sooner than
	 * this and within 50 px counts as a tap, and one held longer becomes a drag.
	 */
	private final float tapTimeout = 200f;
	/**
	 * The matrix on screen. savedMatrix is a copy taken when a gesture starts or changes, and move
	 * events rebuild matrix from that copy plus the total offset, so error does not build up.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Holds one of the constants at the end of the class; DRAG and SCALE_TO_DRAG survive
	 * ACTION_UP, so the next touch down starts dragging at once.
	 */
	int touchMode = 0;
	PointF downPoint = new PointF();
	PointF startMidpoint = new PointF();
	PointF currentMidpoint = new PointF();
	/**
	 * The finger distance at pinch start; move events divide by it, and it is only used for
	 * scaling when above 10 px.
	 */
	float pinchBaseDistance = 1f;
	long touchDownTime;
	/**
	 * Filled on first use by getImageBounds and reused afterwards.
	 */
	private RectF imageBounds;
	String imageUrl;
	String caption;

	public ImageDetailView(Context context, String imageUrl) {
		super(context, null);
		this.imageUrl = imageUrl;
		this.caption = null;
		inflateLayout();
	}

	public ImageDetailView(Context context, FeedItem item) {
		super(context, item);
		// item is read here, so it must not be null; caption is its attribution text as a string,
		// or null when there is none.
		imageUrl = item.getFullText();
		caption = item != null && item.attributionText != null ? item.attributionText.toString() : null;
		inflateLayout();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.image_detail_view;
	}

	@Override
	protected final void onInflated() {
		actionBar = (InflateableDetailView$DetailActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeButton(true, true);
		actionBar.setSplitBar(false, true);
		actionBar.setOverflowIcon(true);
		imageView = (FLImageView) findViewById(R.id.image);
		imageView.setListener(new ImageDetailLoadListener(this));
		imageView.requestReload();
		imageView.disableDownsample();
		imageView.setImageUrl(imageUrl);
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ScaleType.FIT);
		// A null caption leaves the caption view as the layout has it, and an empty one hides it.
		if (caption != null) {
			TextTarget captionView = (TextTarget) findViewById(R.id.caption);
			if (caption != null && caption.length() > 0) {
				captionView.setText(caption);
			} else {
				captionView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Animates back to scale 1 at the origin; it always returns false.
	 */
	public final boolean resetZoom() {
		applyZoomLimits(true, true);
		return false;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean disallowIntercept = true;
		// Only the first two pointers take part; events for a third or later pointer go unhandled.
		if (event.getActionIndex() > 1) {
			// ignore extra touches
			return false;
		}

		int oldTouchMode = touchMode;
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		switch (action) {
			// A second finger starts a pinch only if the fingers are more than 10 px apart, which
			// keeps the later division by pinchBaseDistance away from tiny values; otherwise the
			// gesture is a drag.
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchBaseDistance = getPinchDistance(event);
				if (pinchBaseDistance > 10f) {
					savedMatrix.set(matrix);
					computeMidpoint(startMidpoint, event);
					downPoint.set(event.getX(), event.getY());
					touchDownTime = event.getEventTime();
					touchMode = SCALE;
				} else {
					touchMode = DRAG;
				}
				break;
			// Leaving a pinch, the remaining finger becomes the new drag origin and the current
			// matrix the new base, so the image does not jump when panning resumes.
			case MotionEvent.ACTION_POINTER_UP:
				if (touchMode == SCALE) {
					touchMode = SCALE_TO_DRAG;
					savedMatrix.set(matrix);
					int survivingIndex = 0;
					if (event.getActionIndex() == 0) {
						survivingIndex = 1;
					}
					downPoint.set(event.getX(survivingIndex), event.getY(survivingIndex));
					touchDownTime = event.getEventTime();
				}
				break;
			// A fresh touch after a drag or pinch that did not end in NONE goes straight to DRAG;
			// otherwise it waits to tell a tap from a drag.
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				downPoint.set(event.getX(), event.getY());
				touchDownTime = event.getEventTime();
				touchMode = (touchMode == SCALE || touchMode == DRAG || touchMode == SCALE_TO_DRAG) ? DRAG : AWAITING_DRAG;
				break;
			case MotionEvent.ACTION_UP:
				// A touch counts as a tap if no drag began, or if it started in a carried-over
				// DRAG but lasted under 200 ms and moved under 50 px.
				if (touchMode == AWAITING_DRAG || (touchMode == DRAG && getTimeSinceTouchDown(event) < tapTimeout && getDragDistance(event) < 50f)) {
					// a tap: a second tap within 300 ms zooms in or out, a single tap goes back after the timeout
					touchMode = NONE;
					if (System.currentTimeMillis() - lastTapTime < 300l) {
						float[] v = new float[9];
						matrix.getValues(v);
						float scale = v[Matrix.MSCALE_X];
						float translateX = v[Matrix.MTRANS_X];
						float translateY = v[Matrix.MTRANS_Y];
						float endX = 0f;
						float endY = 0f;
						float endScale = 1f;
						// The exact compare works because the zoom limits reset the matrix to
						// exactly 1. From 1x the view zooms to 4x with the tapped point at its
						// center: with width 1000 and a tap at x 300, endX before clamping is 500
						// - 300 * 4 = -700. From any other scale it animates back to 1x at the
						// origin.
						if (scale == 1f) {
							endScale = 4f;
							float adjustX = event.getX();
							endX = clampX(getWidth() / 2 - (adjustX / scale) * endScale, endScale);
							float adjustY = event.getY();
							endY = clampY(getHeight() / 2 - (adjustY / scale) * endScale, endScale);
						}
						animateMatrix(scale, translateX, translateY, endScale, endX, endY);
						// Stops the back press scheduled by the first tap.
						tapTimer.cancel();
						return disallowIntercept;
					} else {
						// Records this tap and schedules a back press on the service timer;
						// BackPressTask moves it to the main thread.
						lastTapTime = System.currentTimeMillis();
						tapTimer = new BackPressTask(this);
						FlipboardService.instance.timer.schedule(tapTimer, 300l);
						return disallowIntercept;
					}
				} else {
					// normal action up, finish pinch or drag
					if (touchMode != DRAG && touchMode != SCALE_TO_DRAG) {
						// not dragging
						touchMode = NONE;
					}
					// Shows the raw matrix first, then animates it back inside the limits.
					imageView.setImageMatrix(matrix);
					applyZoomLimits(false, true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == AWAITING_DRAG && (getTimeSinceTouchDown(event) >= tapTimeout || getDragDistance(event) >= 50f)) {
					// held long enough or moved more than 50px, so start dragging
					touchMode = DRAG;
				}
				// In a drag, the image follows the first pointer by its total offset from
				// downPoint, applied to savedMatrix.
				if (touchMode == DRAG || touchMode == SCALE_TO_DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX(0) - downPoint.x, event.getY(0) - downPoint.y);
				} else if (touchMode == SCALE) {
					// In a pinch, the image shifts by how far the midpoint moved, then scales
					// about the current midpoint by the ratio of distances: going from 200 to 300
					// px apart gives 1.5 times the saved scale.
					float newDistance = getPinchDistance(event);
					if (newDistance > 10f) {
						matrix.set(savedMatrix);
						computeMidpoint(currentMidpoint, event);
						matrix.postTranslate(currentMidpoint.x - startMidpoint.x, currentMidpoint.y - startMidpoint.y);
						float scale = newDistance / pinchBaseDistance;
						matrix.postScale(scale, scale, currentMidpoint.x, currentMidpoint.y);
					}
				} else {
					// NONE and AWAITING_DRAG change nothing and skip the limits.
					break;
				}
				// The limits apply at once while moving, so a scale at or below 1 snaps to 1 at
				// the origin and one above 5 is capped during the gesture.
				applyZoomLimits(false, false);
				break;
		}

		if (action != MotionEvent.ACTION_MOVE) {
			// arguments of a debug message that is not written
			Logger2 log = LOG;
			Object[] logArgs = {action, event.getActionIndex(), oldTouchMode, touchMode, matrix.mapRadius(1f), savedMatrix.mapRadius(1f)};
		}
		// Each handled event ends by showing the matrix and returns true.
		imageView.setImageMatrix(matrix);
		return disallowIntercept;
	}

	/**
	 * These are the bounds used for clamping, taken from the view's crop rect or, if that is null,
	 * the whole view; they are computed on first call and then cached.
	 */
	private RectF getImageBounds() {
		if (imageBounds == null) {
			imageBounds = imageView.getCropRect();
			if (imageBounds == null) {
				imageBounds = new RectF(0f, 0f, getWidth(), getHeight());
			}
		}
		return imageBounds;
	}

	/**
	 * Reads only the X scale and treats it as the scale for both axes. clampToOne forces 1x at the
	 * origin, and animate chooses between a ZoomAnimationRunnable and writing the matrix at once.
	 */
	private void applyZoomLimits(boolean clampToOne, boolean animate) {
		float endX = 0f;
		float endY = 0f;
		float endScale = 1f;
		float[] v = new float[9];
		matrix.getValues(v);
		float scale = v[Matrix.MSCALE_X];
		float translateX = v[Matrix.MTRANS_X];
		float translateY = v[Matrix.MTRANS_Y];
		if (clampToOne || scale <= 1f) {
			// reset requested or scale is too small, so go back to the default position
			endX = 0f;
			endY = 0f;
			endScale = 1f;
		} else if (scale > maxScale) {
			// scale is too large, cap it at max
			endScale = maxScale;
			// Keeps the image point under the view's center fixed while capping: with width 1000,
			// translateX -2500 and scale 6, adjustX is 3000, so endX before clamping is 500 -
			// (3000 / 6) * 5 = -2000, and that image point stays at 500.
			float adjustX = getWidth() / 2 - translateX;
			endX = clampX(getWidth() / 2 - (adjustX / scale) * endScale, endScale);
			float adjustY = getHeight() / 2 - translateY;
			endY = clampY(getHeight() / 2 - (adjustY / scale) * endScale, endScale);
		} else {
			// just clamp the translation
			endX = clampX(translateX, scale);
			endY = clampY(translateY, scale);
			endScale = scale;
		}
		if (animate) {
			animateMatrix(scale, translateX, translateY, endScale, endX, endY);
		} else {
			// Rebuilds the matrix as scale then translate, so the translation is in view pixels.
			matrix.reset();
			matrix.postScale(endScale, endScale);
			matrix.postTranslate(endX, endY);
			imageView.setImageMatrix(matrix);
		}
	}

	/**
	 * At minX the scaled image's left edge sits at the view's left, and at maxX its right edge
	 * sits at the view's right.
	 */
	private float clampX(float x, float scale) {
		RectF imageBounds = getImageBounds();
		float minX = -scale * imageBounds.left;
		float maxX = getWidth() - scale * (imageBounds.left + imageBounds.width());
		return MathUtil.clamp(x, minX, maxX);
	}

	/**
	 * Works like clampX on the vertical axis, using top, height and the view height.
	 */
	private float clampY(float y, float scale) {
		RectF imageBounds = getImageBounds();
		float minY = -scale * imageBounds.top;
		float maxY = getHeight() - scale * (imageBounds.top + imageBounds.height());
		return MathUtil.clamp(y, minY, maxY);
	}

	private void animateMatrix(float startScale, float startX, float startY, float endScale, float endX, float endY) {
		// arguments of a debug message that is not written
		Logger2 log = LOG;
		Object[] logArgs = {startX, startY, startScale, endX, endY, endScale};
		// Posts an animation only when something would change.
		if (endScale != startScale || endX != startX || endY != startY) {
			AccelerateDecelerateInterpolator accelerator = new AccelerateDecelerateInterpolator();
			// The arguments go in target-then-start order for scale, x and y, matching how
			// ZoomAnimationRunnable fills its fields.
			post(new ZoomAnimationRunnable(this, accelerator, endScale, startScale, endX, startX, endY, startY));
		}
	}

	/**
	 * The distance between pointers 0 and 1; the event must carry two pointers.
	 */
	private static float getPinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the first two pointers into the given PointF.
	 */
	private static void computeMidpoint(PointF midpoint, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		midpoint.set(x / 2, y / 2);
	}

	/**
	 * The distance of the first pointer from downPoint.
	 */
	private float getDragDistance(MotionEvent event) {
		float dx = event.getX(0) - downPoint.x;
		float dy = event.getY(0) - downPoint.y;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	private long getTimeSinceTouchDown(MotionEvent event) {
		return event.getEventTime() - touchDownTime;
	}

	/**
	 * Wall-clock time of the last single tap, unlike touchDownTime, which is event time.
	 */
	long lastTapTime;

	/**
	 * The values of touchMode.
	 */
	static final int DRAG = 2;
	static final int SCALE = 3;
	static final int SCALE_TO_DRAG = 4;
	static final int AWAITING_DRAG = 1;
	static final int NONE = 0;
}
