/*
 * Lays out an excerpt with an optional image and caption: the title text sits on the left, the
 * image at the top right, and the caption under the image. onMeasure caps the height at a 4:3 box
 * that is 40% of the inner width wide, then splits the width between the image column and the
 * title. onLayout places the three views from their measured sizes. bindViews must be called
 * before measuring, because both passes use all three fields without null checks.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;

class PostItemView$ExcerptContainer extends FrameLayout {
	View titleView;
	View imageView;
	View captionView;

	public PostItemView$ExcerptContainer(Context context) {
		super(context);
	}

	public PostItemView$ExcerptContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void bindViews() {
		titleView = findViewById(R.id.postExcerpt);
		imageView = findViewById(R.id.postImage);
		captionView = findViewById(R.id.postImageCaption);
	}

	@Override
	protected void onMeasure(final int width, final int height) {
		int hPadding = getPaddingRight() + getPaddingLeft();
		int vPadding = getPaddingTop() + getPaddingBottom();
		int widthSize = MeasureSpec.getSize(width);
		int heightSize = MeasureSpec.getSize(height);

		// 4:3 height for 40% of the width
		int maxHeight = Math.min(heightSize - vPadding, (int)((widthSize - hPadding) * .4f * 4/3));
		// A spec height smaller than the vertical padding would give a negative cap, so the cap is
		// clamped to zero.
		maxHeight = Math.max(maxHeight, 0);
		
		int computedHeight = 0;

		// When the title is gone, none of the children are measured and the height is just the
		// vertical padding, whatever the image and caption are.
		if (titleView.getVisibility() == GONE) {
			// all done, zero dimensions
		} else if (imageView.getVisibility() == GONE) {
			// Without an image, the title alone gets the full inner width and the capped height,
			// and the container is only as tall as the title needs.
			MarginLayoutParams layoutParams = (MarginLayoutParams) titleView.getLayoutParams();
			titleView.measure(MeasureSpec.makeMeasureSpec(widthSize - hPadding - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight
					- layoutParams.topMargin - layoutParams.bottomMargin, MeasureSpec.AT_MOST));

			computedHeight += titleView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
		} else {
			// lay out title and image side by side
			int leftSize = widthSize - hPadding;
			// leftHeightSize is the height left for the image after the caption has taken its
			// share below it.
			int leftHeightSize = maxHeight;

			int captionWidth;
			if (captionView.getVisibility() != GONE) {
				MarginLayoutParams layoutParams = (MarginLayoutParams) captionView.getLayoutParams();
				// Caption and image are each limited to 40% of the inner width. The caption is
				// measured first, so the image is offered only the height the caption leaves.
				captionView.measure(MeasureSpec.makeMeasureSpec((int)(leftSize * .4f) - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
						leftHeightSize - layoutParams.topMargin - layoutParams.bottomMargin, MeasureSpec.AT_MOST));
				leftHeightSize -= captionView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
				captionWidth = captionView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
			} else {
				captionWidth = 0;
			}

			MarginLayoutParams imageLayoutParams = (MarginLayoutParams) imageView.getLayoutParams();
			imageView.measure(MeasureSpec.makeMeasureSpec((int)(leftSize * .4f) - imageLayoutParams.leftMargin - imageLayoutParams.rightMargin, MeasureSpec.AT_MOST), MeasureSpec
					.makeMeasureSpec(leftHeightSize - imageLayoutParams.topMargin - imageLayoutParams.bottomMargin, MeasureSpec.AT_MOST)); // fit height

			MarginLayoutParams titleLayoutParams = (MarginLayoutParams) titleView.getLayoutParams();
			// the title gets the width left of the wider of image and caption
			leftSize -= Math.max(imageLayoutParams.leftMargin + imageView.getMeasuredWidth() + imageLayoutParams.rightMargin, captionWidth);
			// The title is offered the full capped height minus its own vertical margins,
			// independent of the image column.
			int heightRegularBit = titleLayoutParams.bottomMargin + titleLayoutParams.topMargin;
			titleView.measure(MeasureSpec.makeMeasureSpec(leftSize - titleLayoutParams.leftMargin - titleLayoutParams.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight
					- heightRegularBit, MeasureSpec.AT_MOST));

			// With an image present, the container always takes the full capped height, even when
			// the title and image are shorter.
			computedHeight += maxHeight;
		}

		computedHeight += vPadding;
		setMeasuredDimension(widthSize, computedHeight);
	}

	@Override
	protected void onLayout(final boolean changed, final int left_, final int top_, final int right_, final int bottom_) {
		// leftHeight tracks the bottom of the right-hand column (image, then caption). It stays 0
		// when the image is gone, so the caption then sits at the top.
		int leftHeight = 0;

		// The title is placed at its own margins from the top-left corner.
		if (titleView.getVisibility() != GONE) {
			MarginLayoutParams layoutParams = (MarginLayoutParams) titleView.getLayoutParams();
			int l = layoutParams.leftMargin;
			int r = l + titleView.getMeasuredWidth();
			int t = layoutParams.topMargin;
			int b = t + titleView.getMeasuredHeight();
			titleView.layout(l, t, r, b);			
		}

		if (imageView.getVisibility() != GONE) {
			MarginLayoutParams layoutParams = (MarginLayoutParams) imageView.getLayoutParams();
			// The image is right-aligned: its right edge sits its right margin in from this view's
			// width. The caption below uses the same rule.
			int l = (right_ - left_) - layoutParams.rightMargin - imageView.getMeasuredWidth();
			int r = (right_ - left_) - layoutParams.rightMargin;
			int t = leftHeight + layoutParams.topMargin;
			int b = t + imageView.getMeasuredHeight();
			imageView.layout(l, t, r, b);

			leftHeight += layoutParams.topMargin + imageView.getMeasuredHeight() + layoutParams.bottomMargin;
		}

		
		if (captionView.getVisibility() != GONE) {
			MarginLayoutParams layoutParams = (MarginLayoutParams) captionView.getLayoutParams();
			int l = (right_ - left_) - layoutParams.rightMargin - captionView.getMeasuredWidth();
			int r = (right_ - left_) - layoutParams.rightMargin;
			int t = leftHeight + layoutParams.topMargin;
			int b = t + captionView.getMeasuredHeight();
			captionView.layout(l, t, r, b);
		}
		
	}
}
