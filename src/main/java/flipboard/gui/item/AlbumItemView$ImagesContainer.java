/*
 * Lays out an album preview of up to four images in a box whose size comes straight from the
 * parent's measure specs. setImages must run first, because it caches the four child views by id
 * and records how many images the album has. Each measure pass picks a shape from that count: one
 * image filling the box, a full-width top image over one or two bottom images, or a two-by-two
 * grid. It then sizes the children exactly and records which child sits in which corner slot.
 * onLayout reads those slots and pins each visible child to its corner, so the gaps between
 * children are the space left after measuring.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.model.FeedItem;

class AlbumItemView$ImagesContainer extends FrameLayout {

    View firstView;
    View secondView;
    View thirdView;
    View fourthView;
    /**
     * Corner slots filled by onMeasure and read by onLayout; a null slot means nothing is placed
     * in that corner.
     */
    View topLeftView;
    View topRightView;
    View bottomLeftView;
    View bottomRightView;

    /**
     * Total number of album images, not capped at four; any value of four or more selects the
     * grid.
     */
    int count;
    FeedItem firstImage;
    FeedItem secondImage;
    FeedItem thirdImage;
    FeedItem fourthImage;

    public AlbumItemView$ImagesContainer(Context context) {
        super(context);
    }

    public AlbumItemView$ImagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the first measure pass, because onMeasure dereferences the cached
     * views without null checks.
     */
    final void setImages(int count, FeedItem first, FeedItem second, FeedItem third, FeedItem fourth) {
        firstView = findViewById(R.id.album_image_1);
        secondView = findViewById(R.id.album_image_2);
        thirdView = findViewById(R.id.album_image_3);
        fourthView = findViewById(R.id.album_image_4);
        this.count = count;
        this.firstImage = first;
        this.secondImage = second;
        this.thirdImage = third;
        this.fourthImage = fourth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingX = getPaddingRight() + getPaddingLeft();
        int paddingY = getPaddingTop() + getPaddingBottom();

        // Only the spec sizes are used and their modes are ignored, so the box takes whatever size
        // the parent offers.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        MarginLayoutParams firstLp = (MarginLayoutParams) firstView.getLayoutParams();
        MarginLayoutParams secondLp = (MarginLayoutParams) secondView.getLayoutParams();
        MarginLayoutParams thirdLp = (MarginLayoutParams) thirdView.getLayoutParams();
        fourthView.getLayoutParams();

        // The gap is subtracted once per axis before halving, so each half gives up half of it.
        int marginSize = getContext().getResources().getDimensionPixelSize(R.dimen.album_image_spacing);

        // Slots are cleared on every pass so that a shape chosen for an earlier count cannot leave
        // a stale view in a corner for onLayout to place.
        topLeftView = null;
        topRightView = null;
        bottomLeftView = null;
        bottomRightView = null;

        // 三种情况：1-1个；2-3个；3-4个
        if (count == 1) {
            topLeftView = firstView;

            // The single image takes the whole content area minus its own margins; a 600x400 box
            // with 10 px padding on each side and no margins gives a 580x380 child.
            int itemWidth = measuredWidth - paddingX - firstLp.leftMargin - firstLp.rightMargin;
            int itemHeight = (measuredHeight) - paddingY - firstLp.topMargin - firstLp.bottomMargin;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            // 2 measure first view
            firstView.measure(widthMeasureSpec, heightMeasureSpec);
        } else if (count <= 3) {
            // The top image spans the full width, and both rows share the height equally. With a
            // 600x410 box, no padding or margins and a 10 px gap, fullWidth is 600,
            // firstColumnWidth is (600-10)/2 = 295 and firstRowHeight is (410-10)/2 = 200.
            int fullWidth = measuredWidth - paddingX - firstLp.leftMargin - firstLp.rightMargin;
            int firstColumnWidth = (fullWidth - secondLp.leftMargin - secondLp.rightMargin - marginSize) / 2;
            int firstRowHeight = (measuredHeight - paddingY - firstLp.topMargin - firstLp.bottomMargin
                    - secondLp.topMargin - secondLp.bottomMargin - marginSize) / 2;
            topLeftView = firstView;
            // 2 measure first view
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(firstRowHeight, MeasureSpec.EXACTLY);
            firstView.measure(widthMeasureSpec, heightMeasureSpec);
            // With two images the bottom one reuses the top image's full-width spec, which gives
            // two stacked bands of equal size.
            if (count == 2) {
                // 3 measure second view
                secondView.measure(widthMeasureSpec, heightMeasureSpec);
                bottomLeftView = secondView;
            } else {
                // With three images the bottom row splits into two columns of firstColumnWidth and
                // keeps the row height computed above.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(firstColumnWidth, MeasureSpec.EXACTLY);
                secondView.measure(widthMeasureSpec, heightMeasureSpec);
                bottomLeftView = secondView;

                if (count > 2) {
                    // measure thirdView
                    thirdView.measure(widthMeasureSpec, heightMeasureSpec);
                    bottomRightView = thirdView;
                }
            }
        } else {
            topLeftView = firstView;
            topRightView = secondView;
            bottomLeftView = thirdView;
            bottomRightView = fourthView;

            // measure first
            int firstColumnWidth = measuredWidth - paddingX
                    - firstLp.leftMargin - firstLp.rightMargin
                    - secondLp.leftMargin - secondLp.rightMargin
                    - marginSize;
            int firstRowHeight = measuredHeight - paddingY
                    - firstLp.topMargin - firstLp.bottomMargin
                    - thirdLp.topMargin - thirdLp.bottomMargin
                    - marginSize;
            int firstMeasureWidth = MeasureSpec.makeMeasureSpec(firstColumnWidth / 2, MeasureSpec.EXACTLY);
            int firstMeasureHeight = MeasureSpec.makeMeasureSpec(firstRowHeight / 2, MeasureSpec.EXACTLY);
            firstView.measure(firstMeasureWidth, firstMeasureHeight);
            // measure second
            secondView.measure(firstMeasureWidth, firstMeasureHeight);
            // measure third
            thirdView.measure(firstMeasureWidth, firstMeasureHeight);
            // measure fourth
            fourthView.measure(firstMeasureWidth, firstMeasureHeight);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MarginLayoutParams lp;
        int l;
        int t;
        int r;
        int b;
        // Only slots that are set and VISIBLE are laid out; INVISIBLE and GONE children are
        // skipped.
        if (topLeftView != null && topLeftView.getVisibility() == VISIBLE) {
            lp = (MarginLayoutParams) topLeftView.getLayoutParams();
            // Place within its allocated rectangle
            final View child = topLeftView;
            l = getPaddingLeft() + lp.leftMargin;
            t = getPaddingTop() + lp.topMargin;
            r = getPaddingLeft() + lp.leftMargin + topLeftView.getMeasuredWidth();
            b = getPaddingTop() + lp.topMargin + topLeftView.getMeasuredHeight();
            child.layout(l, t, r, b);
        }

        if (topRightView != null && topRightView.getVisibility() == VISIBLE) {
            lp = (MarginLayoutParams) topRightView.getLayoutParams();
            // Place within its allocated rectangle
            final View child = topRightView;
            // Right-hand slots are anchored to the right edge of the width this view was given
            // (right - left), so the horizontal gap is whatever the measured widths leave free.
            l = right - left - getPaddingRight() - lp.rightMargin - topRightView.getMeasuredWidth();
            t = getPaddingTop() + lp.topMargin;
            r = right - left - getPaddingRight() - lp.rightMargin;
            b = getPaddingTop() + lp.topMargin + topRightView.getMeasuredHeight();
            child.layout(l, t, r, b);
        }

        if (bottomLeftView != null && bottomLeftView.getVisibility() == VISIBLE) {
            lp = (MarginLayoutParams) bottomLeftView.getLayoutParams();
            // Place within its allocated rectangle
            final View child = bottomLeftView;
            l = getPaddingLeft() + lp.leftMargin;
            // Bottom slots are anchored to the bottom edge; with two images, the full-width second
            // image lands here below the first.
            t = (bottom - top) - getPaddingBottom() - lp.bottomMargin - child.getMeasuredHeight();
            r = getPaddingLeft() + lp.leftMargin + child.getMeasuredWidth();
            b = (bottom - top) - getPaddingBottom() - lp.bottomMargin;
            child.layout(l, t, r, b);
        }

        if (bottomRightView != null && bottomRightView.getVisibility() == VISIBLE) {
            lp = (MarginLayoutParams) bottomRightView.getLayoutParams();
            // Place within its allocated rectangle
            final View child = bottomRightView;
            // Pinned on both axes to the far corner; this slot is only filled for three or more
            // images.
            l = (right - left) - getPaddingRight() - lp.rightMargin - child.getMeasuredWidth();
            t = (bottom - top) - getPaddingBottom() - lp.bottomMargin - child.getMeasuredHeight();
            r = (right - left) - getPaddingRight() - lp.rightMargin;
            b = (bottom - top) - getPaddingBottom() - lp.bottomMargin;
            child.layout(l, t, r, b);
        }
    }
}
