/*
 * Stacks plain children upward from the bottom edge, gives the image whatever height remains at
 * the top-left, and overlays the footer on the image's bottom. bindChildren must run before the
 * first measure, since both passes use the image and footer fields without null checks.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.ContainerView;

class ImageItemView$Container extends ContainerView {
    View imageView;
    View footerView;

    public ImageItemView$Container(Context context) {
        super(context);
    }

    public ImageItemView$Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void bindChildren() {
        this.imageView = this.findViewById(R.id.image);
        this.footerView = this.findViewById(R.id.imageFooter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int usedHeight = 0;
        int i = this.getChildCount();
        // Children are measured from last to first, each capped at the height still free; example:
        // height 1000 with children of 100 and 150 leaves 750 for the image.
        while (--i >= 0) {
            View child = this.getChildAt(i);
            if (child != imageView && child != footerView && child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(h - usedHeight, MeasureSpec.AT_MOST));
                usedHeight += child.getMeasuredHeight();
            }
        }

        measureChild(imageView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(h - usedHeight, MeasureSpec.AT_MOST));

        // The footer overlays the bottom of the image
        measureChild(footerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(imageView.getMeasuredHeight(), MeasureSpec.AT_MOST));

        // Reports the spec sizes directly, whatever the spec mode.
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int top2 = this.getMeasuredHeight();
        int i = this.getChildCount();
        // Layout walks the same order as measuring, so the last child lands at the bottom edge;
        // every child starts at x 0, ignoring padding.
        while (--i >= 0) {
            View child = this.getChildAt(i);
            if (child != imageView && child != footerView && child.getVisibility() != GONE) {
                int childHeight = child.getMeasuredHeight();
                child.layout(0, top2 - childHeight, child.getMeasuredWidth(), top2);
                top2 -= childHeight;
            }
        }

        int imageHeight = imageView.getMeasuredHeight();
        imageView.layout(0, 0, imageView.getMeasuredWidth(), imageHeight);
        // The footer's bottom meets the image's bottom, matching the cap that kept it no taller
        // than the image.
        footerView.layout(0, imageHeight - footerView.getMeasuredHeight(),
                footerView.getMeasuredWidth(), imageHeight);
    }
}
