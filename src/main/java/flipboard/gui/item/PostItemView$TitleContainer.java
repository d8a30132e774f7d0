/*
 * Lays out a title row: a left view and a right view share one bottom edge at the top, and the
 * title body view sits below them. bindViews must run before measuring, since both passes use all
 * three views without null checks. Measuring goes body first, then the right view, then the left
 * view, so the left view is offered only the width the right view leaves.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;

class PostItemView$TitleContainer extends FrameLayout {
	View leftView;
	View rightView;
	View bodyView;
	
	public PostItemView$TitleContainer(Context context) {
		super(context);
	}

	public PostItemView$TitleContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void bindViews() {
		leftView = findViewById(R.id.titleLeftView);
		rightView = findViewById(R.id.titleRightView);
		bodyView = findViewById(R.id.title);
	}

	@Override
	protected void onMeasure(final int width, final int height) {
		int leftWidth = 0;
		int widthSize = MeasureSpec.getSize(width);
		@SuppressWarnings("UnusedDeclaration")
		int heightSize = MeasureSpec.getSize(height);
		int computedHeight = 0;
		
		MarginLayoutParams bodyLayoutParams = (MarginLayoutParams) bodyView.getLayoutParams();
		// The body is measured first with nothing counted as used, even though it is laid out
		// below the side views. Its height then counts as used when the right and left views are
		// measured.
		measureChildWithMargins(bodyView, width, 0, height, 0);
		computedHeight += bodyView.getMeasuredHeight() + bodyLayoutParams.topMargin + bodyLayoutParams.bottomMargin;

		MarginLayoutParams rightLayoutParams = (MarginLayoutParams) rightView.getLayoutParams();
		if (rightView.getVisibility() != View.GONE) {
			measureChildWithMargins(rightView, width, 0, height, computedHeight);
			// leftWidth holds the right view's full width with margins, and is passed as used
			// width so the left view is kept clear of it. Example: at width 400, a right view 80
			// wide with 10 px margins on each side leaves the left view at most 300 px, before its
			// own margins and the padding.
			leftWidth += rightView.getMeasuredWidth() + rightLayoutParams.leftMargin + rightLayoutParams.rightMargin;
		}

		MarginLayoutParams leftLayoutParams = (MarginLayoutParams) leftView.getLayoutParams();
		if (leftView.getVisibility() != View.GONE) {
			measureChildWithMargins(leftView, width, leftWidth, height, computedHeight);
		}

		// The row height is the taller side view plus its margins, added on top of the body
		// height.
		computedHeight += Math.max(rightView.getMeasuredHeight() + rightLayoutParams.topMargin + rightLayoutParams.bottomMargin, leftView.getMeasuredHeight() + leftLayoutParams.topMargin + leftLayoutParams.bottomMargin);
		computedHeight += getPaddingTop() + getPaddingBottom();
		
		setMeasuredDimension(Math.max(widthSize, getSuggestedMinimumWidth()), Math.max(computedHeight, getSuggestedMinimumHeight()));
	}

	@Override
	protected void onLayout(final boolean changed, final int left_, final int top_, final int right_, final int bottom_) {
		MarginLayoutParams leftLayoutParams = (MarginLayoutParams) leftView.getLayoutParams();
		MarginLayoutParams rightLayoutParams = (MarginLayoutParams) rightView.getLayoutParams();
		
		// left and right views share the same bottom edge
		int topLevelHeight = Math.max(leftView.getMeasuredHeight() + leftLayoutParams.bottomMargin  + leftLayoutParams.topMargin, rightView.getMeasuredHeight() + rightLayoutParams.bottomMargin + rightLayoutParams.topMargin) + getPaddingTop();
		
		// The left view hugs the left padding, and its bottom sits its bottom margin above the
		// shared row edge.
		int l = getPaddingLeft() + leftLayoutParams.leftMargin;
		int r = l + leftView.getMeasuredWidth();
		int b = topLevelHeight - leftLayoutParams.bottomMargin;
		int t = b - leftView.getMeasuredHeight();
		leftView.layout(l, t, r, b);
		
		// The right view is right-aligned inside the right padding and follows the same
		// bottom-edge rule.
		l = right_ - left_ - getPaddingRight() - rightLayoutParams.rightMargin - rightView.getMeasuredWidth();
		r = right_ - left_ - getPaddingRight() - rightLayoutParams.rightMargin;
		b = topLevelHeight - rightLayoutParams.bottomMargin;
		t = b - rightView.getMeasuredHeight();
		rightView.layout(l, t, r, b);

		MarginLayoutParams bodyLayoutParams = (MarginLayoutParams) bodyView.getLayoutParams();
		l = getPaddingLeft() + bodyLayoutParams.leftMargin;
		r = l + bodyView.getMeasuredWidth();
		// The body starts right under the row, at topLevelHeight plus its top margin.
		t = topLevelHeight + bodyLayoutParams.topMargin;
		b = t + bodyView.getMeasuredHeight();
		bodyView.layout(l, t, r, b);
	}
}
