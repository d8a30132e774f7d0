/*
 * Measuring and layout share fitCount. onMeasure measures children from left to right and stops at
 * the first child whose running width plus padding exceeds the available size, recording how many
 * came before it. onLayout then places only that many children, side by side. Children from
 * fitCount onward are not laid out in that pass.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal row that lays out, left-aligned, only the leading children
 * that fit completely within its width.
 */
public class AtomicFitListView extends ViewGroup {
	/**
	 * This is written only by onMeasure, so onLayout depends on a measure pass having run first.
	 */
	protected int fitCount = 0;
	
	public AtomicFitListView(Context context) {
		super(context);
	}

	public AtomicFitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children must carry MarginLayoutParams, because both measure and layout cast their
		// params to that type.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// This defaults to all children, for the case where every child fits.
		fitCount = getChildCount();

		int totalWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Passing totalWidth as the used width measures each child against the space left by
			// the children before it.
			measureChildWithMargins(child, widthMeasureSpec, totalWidth, heightMeasureSpec, 0);
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			totalWidth += child.getMeasuredWidth() + margins.leftMargin + margins.rightMargin;

			// Example: width 300, padding 10 on each side, children 100 wide with no margins.
			// After two children the sum is 200 + 20 = 220, which fits; the third gives 320 > 300,
			// so fitCount becomes 2.
			if (totalWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
				// adding this view won't fit
				fitCount = i;
				break;
			}

			// The height comes only from children that fit, because the overflowing child breaks
			// out before this line.
			totalHeight = Math.max(totalHeight, child.getMeasuredHeight() + margins.topMargin + margins.bottomMargin);
		}

		setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(), totalHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();

		for (int i = 0; i < fitCount; i++) {
			View child = getChildAt(i);
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			child.layout(x + margins.leftMargin, y + margins.topMargin, x + margins.leftMargin + child.getMeasuredWidth(), y + margins.topMargin + child.getMeasuredHeight());
			// The advance includes both margins, so the next child starts after this child's right
			// margin.
			x += margins.leftMargin + margins.rightMargin + child.getMeasuredWidth();
		}
	}
}
