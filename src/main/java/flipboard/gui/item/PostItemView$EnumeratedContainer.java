/*
 * Stacks its children vertically: the header view (the postActionCount child) is placed at the
 * top-left inside the padding, and every other visible child is stacked upward from the bottom
 * padding edge in child order. bindViews must run after inflation and before measuring, because
 * both passes check against headerView. If headerView stays null, the header step is skipped and
 * every child goes into the bottom stack.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;

class PostItemView$EnumeratedContainer extends FrameLayout {
    /**
     * Set by bindViews. It is null until then, or when the layout has no postActionCount view.
     */
    View headerView;

    public PostItemView$EnumeratedContainer(Context context) {
        super(context);
    }

    public PostItemView$EnumeratedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void bindViews() {
        headerView = findViewById(R.id.postActionCount);
    }

    @Override
    protected void onMeasure(final int width, final int height) {
        int widthSize = MeasureSpec.getSize(width);
        @SuppressWarnings("UnusedDeclaration")
        int heightSize = MeasureSpec.getSize(height);
        int computedHeight = 0;

        if (headerView != null && headerView.getVisibility() != View.GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            // The header is measured first with no height counted as used, so it is offered the
            // full spec. Its height then counts as used for every child measured after it.
            measureChildWithMargins(headerView, width, 0, height, 0);
            computedHeight += headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            if (child == headerView) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each later child is measured against the height already taken by the header and the
            // children before it, so later children are offered less height.
            measureChildWithMargins(child, width, 0, height, computedHeight);
            computedHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }

        computedHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(final boolean changed, final int left_, final int top_, final int right_, final int bottom_) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null && headerView.getVisibility() != View.GONE) {
            int r = left + headerView.getMeasuredWidth();
            int b = top + headerView.getMeasuredHeight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
            headerView.layout(left + layoutParams.leftMargin, top + layoutParams.topMargin, r + layoutParams.leftMargin, b + layoutParams.topMargin);
        }

        // nextBottom starts at the inner bottom edge, in this view's own coordinates, and moves up
        // by each child's full height plus margins, so the first non-header child sits lowest.
        // Example: with height 300 and bottom padding 10, a child 40 tall with margins 5 and 5
        // spans 245 to 285, and nextBottom becomes 240.
        int nextBottom = bottom_ - top_ - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            if (child == headerView) {
                continue;
            }

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

            int l = left;
            int r = l + child.getMeasuredWidth();
            int t = nextBottom - layoutParams.bottomMargin - child.getMeasuredHeight();
            int b = nextBottom - layoutParams.bottomMargin;

            child.layout(l + layoutParams.leftMargin, t, r + layoutParams.leftMargin, b);

            // bottom up now
            nextBottom -= layoutParams.bottomMargin + (b - t) + layoutParams.topMargin;
        }
    }
}
