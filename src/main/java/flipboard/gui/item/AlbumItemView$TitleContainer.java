/*
 * Measures and places an album's title, image count text and icon in one box, with the two texts
 * stacked down the left side and the icon at the top right. findViews must run before measuring,
 * because onMeasure and onLayout use the cached views without null checks. onMeasure sizes the
 * icon first, then the count, then the title, each time setting aside the width taken by the icon.
 * The box is as tall as the taller of the text stack and the icon. onLayout then places the title
 * above the count, the reverse of the order they were measured in.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;

class AlbumItemView$TitleContainer extends FrameLayout {

    View titleView;
    View countView;
    View iconView;

    public AlbumItemView$TitleContainer(Context context) {
        super(context);
    }

    public AlbumItemView$TitleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void findViews() {
        titleView = findViewById(R.id.album_title);
        countView = findViewById(R.id.album_count);
        iconView = findViewById(R.id.album_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getPaddingRight();
        getPaddingLeft();
        int paddingY = getPaddingTop() + getPaddingBottom();
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        int iconWidth = 0;
        int iconHeight = 0;
        if (iconView.getVisibility() != GONE) {
            // The icon is measured against the full width, and its width plus margins becomes
            // space the count text may not use.
            measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) iconView.getLayoutParams();
            iconHeight = iconView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            iconWidth = iconView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }

        int textHeight = 0;
        if (countView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) countView.getLayoutParams();
            measureChildWithMargins(countView, widthMeasureSpec, iconWidth, heightMeasureSpec, 0);
            textHeight = textHeight + countView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            countView.getMeasuredWidth();
            int margin = lp.leftMargin + lp.rightMargin;
        }

        if (titleView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) titleView.getLayoutParams();
            // The title is measured last so that the count's height can be passed as height
            // already used; here only the icon's bare measured width is set aside, without its
            // margins.
            measureChildWithMargins(titleView, widthMeasureSpec, iconView.getMeasuredWidth(), heightMeasureSpec,
                    textHeight);
            textHeight += titleView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }

        // A 40 px title, a 20 px count and a 48 px icon with 8 px of total vertical padding give
        // max(60, 48) + 8 = 68.
        int measuredHeight = Math.max(textHeight, iconHeight) + paddingY;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MarginLayoutParams titleParams = (MarginLayoutParams) titleView.getLayoutParams();
        MarginLayoutParams countParams = (MarginLayoutParams) countView.getLayoutParams();
        MarginLayoutParams iconParams = (MarginLayoutParams) iconView.getLayoutParams();

        int currentLeft;
        int currentTop;
        int currentRight;
        int currentBottom;

        // The title's top margin marks the start of the text column even when the title is GONE,
        // in which case the count starts there.
        currentTop = getPaddingTop() + titleParams.topMargin;
        if (titleView.getVisibility() != GONE) {
            currentLeft = getPaddingLeft() + titleParams.leftMargin;
            currentRight = getPaddingLeft() + titleParams.leftMargin + titleView.getMeasuredWidth();
            currentBottom = currentTop + titleView.getMeasuredHeight();
            titleView.layout(currentLeft, currentTop, currentRight, currentBottom);
            // Advance past the title and its bottom margin so the count is placed directly below
            // it.
            currentTop += titleView.getMeasuredHeight() + titleParams.bottomMargin;
        }

        if (countView.getVisibility() != GONE) {
            currentLeft = getPaddingLeft() + countParams.leftMargin;
            currentRight = getPaddingLeft() + countParams.leftMargin + countView.getMeasuredWidth();
            currentBottom = currentTop + countView.getMeasuredHeight();
            countView.layout(currentLeft, currentTop, currentRight, currentBottom);
        }

        if (iconView.getVisibility() != GONE) {
            currentTop = getPaddingTop() + iconParams.topMargin;
            // The icon is right-aligned against this view's own measured width, independent of the
            // text column.
            currentRight = getMeasuredWidth() - getPaddingRight() - iconParams.rightMargin;
            currentLeft = currentRight - iconView.getMeasuredWidth();
            currentBottom = currentTop + iconView.getMeasuredHeight();
            iconView.layout(currentLeft, currentTop, currentRight, currentBottom);
        }
    }
}
