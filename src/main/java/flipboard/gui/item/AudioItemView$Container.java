/*
 * Lays out an audio card inside a frame: plain children are stacked, an image capped to a square
 * sits centered below the header, a footer overlaps the image's bottom-right corner, and a
 * thumbnail of exactly the image's size goes beneath it. setHeader must run after the children
 * exist and before measuring, because it finds the three special children by id. Until then those
 * fields are null, so every child is treated as a plain stacked child and the image branches are
 * skipped. Both passes share those fields and the header height, which offsets the image's top in
 * measure and in layout.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.SectionPageView;

class AudioItemView$Container extends FrameLayout {
    /**
     * Read only for its header height, which both passes reserve at the top.
     */
    SectionPageView header;
    View imageView;
    View thumbnailView;
    View footerView;

    public AudioItemView$Container(Context context) {
        super(context);
    }

    public AudioItemView$Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void setHeader(SectionPageView header) {
        this.header = header;
        this.imageView = findViewById(R.id.audioImage);
        this.thumbnailView = findViewById(R.id.audioThumbnail);
        this.footerView = findViewById(R.id.audioFooter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int usedHeight = 0;
        if (header != null) {
            usedHeight += header.getHeaderHeight();
        }

        // Measure the text children first; the image gets the space that is left
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children and the three special views are skipped here; the special ones are
            // measured separately below.
            if (child.getVisibility() == GONE
                    || child == imageView || child == thumbnailView || child == footerView) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            // Passing usedHeight as heightUsed shrinks each child's available height by everything
            // measured before it, including the header.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, usedHeight);
            usedHeight +=  child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        }

        // Holds the footer's width plus its horizontal margins. It is subtracted on both sides of
        // the image, so the centered image leaves room for the right-aligned footer.
        int right = 0;
        if (footerView != null && footerView.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) footerView.getLayoutParams();
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight);
            right += footerView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
        }

        if (imageView != null && imageView.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) imageView.getLayoutParams();
            // Example: width 600, no padding or margins, footer 80 wide gives 600 - 160 = 440;
            // height 800 with 300 already used gives 500.
            int imageMaxWidth  = widthSize + 0 - getPaddingLeft() - getPaddingRight()
                    - (2 * right) - params.leftMargin - params.rightMargin;
            int imageMaxHeight = heightSize - usedHeight - getPaddingTop() - getPaddingBottom()
                    - params.topMargin - params.bottomMargin;
            // Both limits drop to the smaller one, which caps the image to a square: in the
            // example both become 440.
            if (imageMaxHeight > imageMaxWidth) {
                imageMaxHeight = imageMaxWidth;
            }else{
                imageMaxWidth = imageMaxHeight;
            }
            imageView.measure(
                    MeasureSpec.makeMeasureSpec(imageMaxWidth,  MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(imageMaxHeight, MeasureSpec.AT_MOST));
            if (thumbnailView != null && thumbnailView.getVisibility() != GONE) {
                MarginLayoutParams thumbnailParams = (MarginLayoutParams) thumbnailView.getLayoutParams();
                int width = getPaddingTop();

                int ymargins = params.topMargin + params.bottomMargin + imageView.getMeasuredHeight()
                               + thumbnailParams.topMargin + getPaddingBottom() + thumbnailParams.bottomMargin;
                // The thumbnail takes exactly the image's measured size, which may be smaller than
                // the AT_MOST caps above.
                thumbnailView.measure(
                        MeasureSpec.makeMeasureSpec(imageView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imageView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }

        // Reports the full spec sizes whatever the spec mode, raised to the suggested minimum if
        // that is larger.
        setMeasuredDimension(Math.max(widthSize, getSuggestedMinimumWidth()),
                             Math.max(heightSize, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int innerBottom = bottom - top - getPaddingBottom();
        // Plain children are placed from last to first, bottom-up, so the last child sits at the
        // bottom edge and each earlier one above it, left-aligned at the left padding.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE
                    || child == imageView || child == thumbnailView || child == footerView) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            child.layout(paddingLeft + lp.leftMargin, innerBottom - lp.bottomMargin - childHeight,
                    paddingLeft + lp.leftMargin + childWidth,
                    innerBottom - lp.bottomMargin);
            // Moving the cursor up by the child's height and both margins keeps the next child's
            // bottom margin clear of this one.
            innerBottom -= childHeight + lp.bottomMargin + lp.topMargin;
        }

        // The image top matches the offset reserved while measuring: top padding plus header
        // height.
        int innerTop = getPaddingTop();
        if (header != null) {
            innerTop += header.getHeaderHeight();
        }

        if (imageView != null && imageView.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) imageView.getLayoutParams();
            int width = imageView.getMeasuredWidth();
            int height = imageView.getMeasuredHeight();
            // Centers the image in the padded width; example: width 600, no padding, image 440
            // gives 0 + 300 - 220 = 80.
            int leftMargin = getPaddingLeft() + (right - left - getPaddingLeft() - getPaddingRight()) / 2 - width / 2;
            imageView.layout(leftMargin, innerTop + params.topMargin,
                             leftMargin + width, innerTop + params.topMargin + height);

            int imageBottom = innerTop + params.topMargin + height;
            if (footerView != null && footerView.getVisibility() != GONE) {
                MarginLayoutParams footerViewParams = (MarginLayoutParams) footerView.getLayoutParams();

                width = footerView.getMeasuredWidth();
                height = footerView.getMeasuredHeight();
                // The footer aligns to the view's right edge minus its right margin, ignoring
                // right padding, and its bottom sits on the image's bottom so the two overlap.
                footerView.layout(
                        (right - left) - footerViewParams.rightMargin - width,  imageBottom - height,
                        (right - left) - footerViewParams.rightMargin, imageBottom);
            }

            if (thumbnailView != null && thumbnailView.getVisibility() != GONE) {
                MarginLayoutParams thumbnailParams = (MarginLayoutParams) thumbnailView.getLayoutParams();
                // The thumbnail shares the image's left edge and starts one top margin below the
                // image's bottom.
                thumbnailView.layout(
                        leftMargin, imageBottom + thumbnailParams.topMargin,
                        leftMargin + thumbnailView.getMeasuredWidth(),
                        imageBottom + thumbnailParams.topMargin + thumbnailView.getMeasuredHeight());
            }
        }
    }
}
