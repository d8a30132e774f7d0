/*
 * Places the popup's scroll view beside its anchor and closes the overflow when a touch lands
 * outside the list. onLayout centres the list horizontally on the anchor, kept within the scroll
 * view's side margins, and puts it above or below the anchor depending on which half of the layout
 * the anchor's centre falls in.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.util.AndroidUtil;
import flipboard.util.MathUtil;

/**
 * Layout used to position overflow popup near host.
 */
final class PopupContentLayout extends FrameLayout {
	final ActionOverflowPopup popup;
	private int top;
	private int left;
	private boolean positionBelow;
	PopupContentLayout(ActionOverflowPopup popup, Context context) {
		super(context);
		this.popup = popup;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		// Touches inside the list return false here, leaving them to the list and its rows.
		if (!AndroidUtil.isTouchInside(event, popup.scrollView)) {
			popup.actionBar.dismissOverflow();
			consumed = true;
		}
		return consumed;
	}

	@Override
	protected void onLayout(boolean changed, int layoutLeft, int layoutTop, int layoutRight, int layoutBottom) {
		int width = popup.scrollView.getMeasuredWidth();
		int height = popup.scrollView.getMeasuredHeight();
		int layoutWidth = layoutRight - layoutLeft;
		int layoutHeight = layoutBottom - layoutTop;
		Rect hostRect;
		if (popup.anchorView != null) {
			int[] screenOffset = AndroidUtil.getScreenOffset(popup.anchorView);
			hostRect = new Rect(screenOffset[0], screenOffset[1], screenOffset[0] + popup.anchorView.getWidth(), screenOffset[1] + popup.anchorView.getHeight());
		} else {
			// With no anchor the host is a zero-size point at the bottom centre, so the list ends
			// up sitting on the bottom edge.
			hostRect = new Rect(layoutWidth / 2, layoutHeight, layoutWidth / 2, layoutHeight);
		}
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) popup.scrollView.getLayoutParams();
		int minLeft = 0 + marginLayoutParams.leftMargin;
		int maxLeft = layoutWidth - width - marginLayoutParams.rightMargin;
		// Example: layout width 1080, list width 400, no margins, anchor centre 1000 gives 800,
		// clamped down to maxLeft 680.
		left = MathUtil.clamp(hostRect.centerX() - width / 2, minLeft, maxLeft);
		// Example: layout height 1920, anchor top 1700 and height 100 gives centre 1750, at least
		// 960, so positionBelow is true and the list's bottom edge meets the anchor's top at 1700
		// - height; a higher anchor gets the list starting at its bottom.
		positionBelow = (hostRect.top + hostRect.height() / 2 >= layoutHeight / 2);
		top = positionBelow ? hostRect.top - height : hostRect.bottom;
		popup.scrollView.layout(left, top, left + width, top + height);
	}

}
