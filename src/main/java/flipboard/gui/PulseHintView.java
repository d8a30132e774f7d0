/*
 * A full-screen overlay hint: a square pulse marker drawn over an anchor view, plus a popup bubble
 * holding a headline and a subhead, all configured from a Presentation record. show stores the
 * anchor, the record and the HintManager, sizes the pulse and fills the texts. It then schedules a
 * start task and an optional remove task through FlipboardService. onMeasure and onLayout read the
 * anchor's screen offset on every pass to place the pulse and pick the bubble's side. Touch
 * handling decides when the hint goes away, animateOut plays the exit, and removeSelf detaches the
 * view and reports to HintManager.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.Presentation;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.util.AndroidUtil;

public class PulseHintView extends ViewGroup {
	private final float density;
	final FlipboardActivity activity;
	private View anchorView;
	private HintManager hintTracker;
	Presentation hintInfo;
	View pulseView;
	View bubbleView;
	private int offset;
	/** Set to true once the hint starts dismissing */
	boolean dismissed;
	/** Time the hint was shown; touches are ignored until the minimum display time has passed */
	long shownAt;
	private FLStaticTextView titleText;
	private FLStaticTextView bodyText;
	boolean onLeft = true;

	public PulseHintView(Context context, AttributeSet attrs) {
		super(context);
		// The cast requires the view to be created with a FlipboardActivity context, otherwise
		// construction throws; attrs is not passed to the superclass.
		activity = (FlipboardActivity) context;
		density = getResources().getDisplayMetrics().density;
		// ViewGroups skip onDraw by default; clearing this flag lets onDraw be called.
		setWillNotDraw(false);
	}

	/**
	 * Needs onFinishInflate to have run first, because pulseView and the two text views are used
	 * here.
	 */
	public final void show(View fromView, Presentation hintInfo, HintManager hintManager) {
		this.anchorView = fromView;
		this.hintInfo = hintInfo;
		this.hintTracker = hintManager;

		ViewGroup.LayoutParams pvLayoutParams = pulseView.getLayoutParams();
		// The pulse is a square whose side is animationDuration scaled by density; for example, 60
		// at density 2.0 gives 120 px.
		pvLayoutParams.width = pvLayoutParams.height = (int) (hintInfo.animationDuration * density);

		// Gap between the pulse and the popup
		offset = (int) (hintInfo.opacity * density);
		String headline = hintInfo.getLabelHeadline();
		if (headline != null) {
			titleText.setText(headline.toString());
		}
		String subhead = hintInfo.getLabelSubhead();
		if (subhead != null) {
			bodyText.setText(subhead.toString());
		}
		// With a start delay, both children stay hidden until PulseStartTask runs, and
		// onTouchEvent treats the hidden bubble as grounds for removal.
		if (hintInfo.panX > 0) {
			pulseView.setVisibility(INVISIBLE);
			bubbleView.setVisibility(INVISIBLE);
		}

		// the start task runs after panX seconds
		FlipboardService.instance.runDelayed((int) (hintInfo.panX * 1000), new PulseStartTask(this));
		// fontSize adds a lifetime after the start delay; for example, panX 1.5 and fontSize 4
		// remove the hint at 5500 ms, and fontSize 0 or less schedules no removal.
		if (hintInfo.fontSize > 0) {
			FlipboardService.instance.runDelayed((int) ((hintInfo.panX + hintInfo.fontSize) * 1000), new PulseRemoveTask(this));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pulseView = findViewById(R.id.hint_pulse_view);
		bubbleView = findViewById(R.id.popup_container);
		titleText = (FLStaticTextView) bubbleView.findViewById(R.id.popup_title);
		bodyText = (FLStaticTextView) bubbleView.findViewById(R.id.popup_body);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(parentWidth, parentHeight);

		measureChild(pulseView, widthMeasureSpec, heightMeasureSpec);

		// The pulse's left edge is computed the same way as in onLayout, so the background picked
		// here matches the side chosen at layout.
		final int[] anchorLocation = AndroidUtil.getScreenOffset(anchorView);
		final int contentWidth = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
		final int pulseCenter = anchorLocation[0] + anchorView.getPaddingLeft() + (contentWidth / 2) - (pulseView.getMeasuredWidth() / 2);
		this.onLeft = pulseCenter < (parentWidth / 2);
		bubbleView.setBackgroundResource(onLeft ? R.drawable.hint_popup_left_background : R.drawable.hint_popup_right_background);

		setMeasuredDimension(parentWidth, parentHeight);
		measureChild(pulseView, widthMeasureSpec, heightMeasureSpec);
		// The bubble is measured at exactly its layout-params width, so that width is expected to
		// be a fixed pixel size.
		final int popupWidthSpec = MeasureSpec.makeMeasureSpec(bubbleView.getLayoutParams().width, MeasureSpec.EXACTLY);
		measureChild(bubbleView, popupWidthSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
		final int width = r - l;
		final int height = b - t;

		// Screen coordinates are used directly as this view's own coordinates, so the pulse lines
		// up only when this view starts at the screen origin.
		final int[] anchorLocation = AndroidUtil.getScreenOffset(anchorView);

		final int contentWidth = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
		final int contentHeight = anchorView.getMeasuredHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom();

		// center the pulse on the anchor's content area
		final int pulseLeft = anchorLocation[0] + anchorView.getPaddingLeft() + (contentWidth / 2) - (pulseView.getMeasuredWidth() / 2);
		final int pulseTop = anchorLocation[1] + anchorView.getPaddingTop() + (contentHeight / 2) - (pulseView.getMeasuredHeight() / 2);
		final int pulseRight = pulseLeft + pulseView.getMeasuredWidth();
		final int pulseBottom = pulseTop + pulseView.getMeasuredHeight();
		pulseView.layout(pulseLeft, pulseTop, pulseRight, pulseBottom);

		int popupLeft = 0;
		// For a width of 1000, a pulse left edge of 200 keeps the bubble at x 0, while 700 pins
		// the bubble's right edge to x 1000.
		this.onLeft = pulseLeft < (width / 2);
		if (!this.onLeft) {
			popupLeft = width - bubbleView.getMeasuredWidth();
		}
		int popupTop;
		// In the upper half, the bubble's top sits offset px below the pulse centre; otherwise,
		// its bottom sits offset px above the pulse centre.
		if (pulseTop < (height / 2)) {
			popupTop = pulseTop + pulseView.getMeasuredHeight() / 2 + this.offset;
		} else {
			popupTop = pulseTop - this.offset - bubbleView.getMeasuredHeight() + pulseView.getMeasuredHeight() / 2;
		}
		bubbleView.layout(popupLeft, popupTop, popupLeft + bubbleView.getMeasuredWidth(), popupTop
				+ bubbleView.getMeasuredHeight());
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		boolean consumed = true;

		if (dismissed) {
			// hintView is already animating its dismissal
			return false;
		}

		// panY is in seconds; with panY 2, touches in the first 2000 ms are swallowed without
		// dismissing.
		if ((System.currentTimeMillis() - shownAt) < this.hintInfo.panY * 1000) {
			// hint hasn't been visible long enough to be dismissed
			return consumed;
		}

		// Releasing anywhere dismisses the hint, and a release inside the pulse is also forwarded
		// as a click on the anchor.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismissed = true;
			animateOut();
			if (isTouchInside(pulseView, event)) {
				anchorView.performClick();
			}

		} else if (bubbleView.getVisibility() == INVISIBLE) {
			removeSelf();
		} else {
			if (hintInfo.isLooping || isTouchInside(pulseView, event)) {
				// leave the hint showing
			} else {
				// touches outside the animation bounds cause dismissal
				animateOut();
				// Outside touches are passed on to views underneath unless they land on the
				// bubble; later events return false because animateOut has set dismissed.
				consumed = isTouchInside(bubbleView, event);
			}
		}
		return consumed;
	}

	/**
	 * The exit animation plays only if the pulse is visible; otherwise the view is detached at
	 * once.
	 */
	final void animateOut() {
		this.dismissed = true;
		if (pulseView != null && pulseView.getVisibility() == VISIBLE) {
			pulseView.setBackgroundResource(R.drawable.hint_pulse_background);
			// lineSpacing acts as an opacity fraction; for example, 0.5 gives alpha 127.
			pulseView.getBackground().setAlpha((int) (hintInfo.lineSpacing * 255));
			Animation a = AnimationUtils.loadAnimation(this.activity, R.anim.hint_pulse_dismiss);
			pulseView.startAnimation(a);
			// The follow-up task is timed to the end of the dismiss animation.
			FlipboardService.instance.runDelayed(a.getDuration(), new PulseShowTask(this));
		} else {
			this.removeSelf();
		}
	}

	/** Stops the animations of the pulse and the bubble. */
	static void clearAnimations(PulseHintView view) {
		if (view.pulseView != null) {
			view.pulseView.clearAnimation();
		}
		if (view.bubbleView != null) {
			view.bubbleView.clearAnimation();
		}
	}

	/**
	 * Reporting happens only while attached, so repeated calls report once; the flag passed tells
	 * HintManager whether the bubble had been shown.
	 */
	final void removeSelf() {
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null) {
			parent.removeView(this);
			hintTracker.onHintFinished(this.hintInfo, bubbleView != null && bubbleView.getVisibility() == VISIBLE);
		}
	}

	/**
	 * Child bounds and event coordinates are both in this view's coordinates, and the comparisons
	 * are strict, so touches exactly on an edge count as outside.
	 */
	private static boolean isTouchInside(View view, MotionEvent event) {
		int left = view.getLeft();
		int right = view.getRight();
		int top = view.getTop();
		int bottom = view.getBottom();
		return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
