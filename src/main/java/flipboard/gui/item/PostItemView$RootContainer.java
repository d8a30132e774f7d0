/*
 * Base vertical layout for a post item. Subclasses fill footerViews, bodyViews and extraViews in
 * setupViews, and onMeasure sizes the children in priority order, so that footer views are shrunk
 * less than body views when height is short. onLayout then stacks every visible child from the top
 * inside the padding and pins the last child to the bottom edge. setupViews must run before the
 * first measure, since onMeasure iterates bodyViews without a null check; footerViews and
 * extraViews may stay null.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.util.AndroidUtil;

abstract class PostItemView$RootContainer extends FrameLayout {
	public PostItemView$RootContainer(Context context) {
		super(context);
	}

	public PostItemView$RootContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Footer views are measured right after the unlisted children, in array order, and get two
	 * height shares each when space is split. The array may be null, and null entries are skipped.
	 */
	View[] footerViews;
	/**
	 * Body views are measured after the footer views and get one share each. The array must be
	 * non-null once measuring starts, but its entries may be null.
	 */
	View[] bodyViews;
	/**
	 * Extra views are measured last, after any split, with whatever height remains. The array may
	 * be null.
	 */
	View[] extraViews;

	/**
	 * Hook for subclasses to assign the three view arrays. The base version does nothing, and
	 * every override in this package calls it first.
	 */
	void setupViews(PostItemView postItemView) {}

	/**
	 * Default child measure: FrameLayout measures the child with its margins against the spec,
	 * counting computedHeight as already used. Returns the child's height plus its vertical
	 * margins. Subclasses override this to route specific children to measureImageHeight.
	 */
	protected int measureChildHeight(View child, int width, int padding, int height, int computedHeight) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		measureChildWithMargins(child, width, padding, height, computedHeight);
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	protected final int measureImageHeight(FLImageView image, int width, int padding, int height, int computedHeight) {
		// The float from loadIfVisible is used as the image's width-to-height ratio. Zero is
		// treated as unknown and replaced by 3:2.
		float _imageAspectRatio = image.loadIfVisible();
		if (_imageAspectRatio == 0) {
			_imageAspectRatio = 3 / 2f;
		}
		// The ratio is clamped between two and three times the screen's width/height ratio.
		// Example: a 1080x1920 screen gives a range of 1.125 to 1.6875, so a 3:2 image keeps 1.5.
		float minAspectRatio = 2 * ((float)AndroidUtil.getScreenWidth()) / (float)AndroidUtil.getScreenHeight();
		float maxAspectRatio = 3 * ((float)AndroidUtil.getScreenWidth()) / (float)AndroidUtil.getScreenHeight();
		_imageAspectRatio = Math.max(minAspectRatio, Math.min(_imageAspectRatio, maxAspectRatio));
		MarginLayoutParams layoutParams = (MarginLayoutParams) image.getLayoutParams();
		// The available width subtracts the caller's padding, the image margins and this
		// container's padding. The available height also subtracts the height that earlier
		// children already used.
		final int widthSize = MeasureSpec.getSize(width) - padding - layoutParams.leftMargin - layoutParams.rightMargin - getPaddingLeft() - getPaddingRight();
		final int heightSize = MeasureSpec.getSize(height) - computedHeight - layoutParams.topMargin - layoutParams.bottomMargin - getPaddingTop() - getPaddingBottom();
		final int imageHeight;
		// If heightSize is zero, both branches below end with a zero height.
		final float availableAspectRatio = 1.0f * widthSize / heightSize;
		if (availableAspectRatio > maxAspectRatio) {
			// the available space is wider than the maximum aspect ratio: no height is offered
			imageHeight = 0;
		} else {
			imageHeight = heightSize;
		}
		// The height is the smaller of the allowed height and the width divided by the clamped
		// ratio. Example: width 900, ratio 1.5 and 800 available gives 600.
		final int bigGraphicHeight = Math.min(imageHeight, (int) (widthSize / _imageAspectRatio));
		image.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(bigGraphicHeight, MeasureSpec.AT_MOST));
		// Returns the height including margins, like measureChildHeight, so callers can add the
		// result straight to their running total.
		return image.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
	}

	@Override
	protected void onMeasure(final int width, final int height) {
		int widthSize = MeasureSpec.getSize(width);
		int heightSize = MeasureSpec.getSize(height);
		int computedHeight = 0;

		/*
		 * 1) Measure every child that isn't a body, footer or extra view.
		 * 2) Measure the footer views, then the body views, until the height runs out.
		 * 3) If it ran out, split the remaining height: each footer view gets two
		 *    shares, each body view one.
		 * 4) Measure the extra views below the rest.
		 */

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			
			// isBodyView ends up true for any child listed in bodyViews, extraViews or
			// footerViews. Only the remaining children are measured in this loop.
			boolean isBodyView = false;
			for (View v : bodyViews) {
				if (v == child) {
					isBodyView = true;
					break;
				}
			}
			if (!isBodyView && extraViews != null) {
				for (View v : extraViews) {
					if (v == child) {
						isBodyView = true;
						break;
					}
				}
			}
			if (!isBodyView && footerViews != null) {
				for (View v : footerViews) {
					if (v == child) {
						isBodyView = true;
						break;
					}
				}
			}

			if (!isBodyView) {
				// These unlisted children come first: each is measured against the full spec, with
				// the height used so far counted as taken.
				computedHeight += measureChildHeight(child, width, 0, height, computedHeight);
			}
		}
		
		boolean isFooterEnough = false;
		// footerMaxHeight is the inner height. Going over it, or a footer measured to zero height,
		// means the views did not fit, and the split below runs.
		int footerMaxHeight = (heightSize - getPaddingBottom() - getPaddingTop());
		int newComputedBodyHeight = computedHeight;
		if (footerViews != null) {
			for (View child : footerViews) {
				if (child == null || child.getVisibility() == GONE) {
					continue;
				}
				// Footer views are measured with zero height counted as used, so each is offered
				// the full spec height. Only the running total is checked against the limit.
				newComputedBodyHeight += measureChildHeight(child, width, 0, height, 0);
				if (newComputedBodyHeight > footerMaxHeight || child.getMeasuredHeight() == 0) {
					isFooterEnough = true;
					break;
				}
			}
		}

		if (!isFooterEnough) {
			// ok, walk through all the regular views
			for (View child : bodyViews) {
				if (child == null || child.getVisibility() == GONE) {
					continue;
				}
				newComputedBodyHeight += measureChildHeight(child, width, 0, height, newComputedBodyHeight);
				// Body views are measured against the running total. Only a body view squeezed to
				// zero height triggers the split; a body view that pushes the total past the limit
				// does not.
				if (child.getMeasuredHeight() == 0) {
					isFooterEnough = true;
					break;
				}
			}
		}

		if (isFooterEnough) {
			// the views didn't fit: split the remaining height, footer views get two shares, body views one
			int variableSpaceChunks = 0;
			for (View child : bodyViews) {
				variableSpaceChunks += (child == null || child.getVisibility() == GONE) ? 0 : 1;
			}
			
			if (footerViews != null) {
				for (View child : footerViews) {
					variableSpaceChunks += (child == null || child.getVisibility() == GONE) ? 0 : 2;
				}
			}

			int newComputedHeight = computedHeight;
			if (footerViews != null) {
				for (View child : footerViews) {
					if (child == null || child.getVisibility() == GONE) {
						continue;
					}
					MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
					
					// Each footer takes two of the remaining shares of the height still free. The
					// share count drops as views are measured, so height a view leaves unused
					// passes to the views after it. Example: with 500 px free and 5 shares, the
					// first footer is offered at most 200 px.
					int childHeight = (2 * ((heightSize - getPaddingTop() - getPaddingBottom()) - newComputedHeight)) / variableSpaceChunks;
					child.measure(MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight
									- lp.topMargin - lp.bottomMargin, MeasureSpec.AT_MOST));

					newComputedHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
					variableSpaceChunks -= 2;
				}
			}
			
			for (View child : bodyViews) {
				if (child == null || child.getVisibility() == GONE) {
					continue;
				}
				
				if (child instanceof FLImageView && child.getId() == R.id.postImage) {
					assert(((FLImageView) child).getScaling() != ScaleType.FIT);
				}

				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				// Body views take one share each of the height still free. Continuing the example,
				// if both footers use 100 px each, the body is offered 300 px.
				int childHeight = ((heightSize - getPaddingTop() - getPaddingBottom()) - newComputedHeight) / variableSpaceChunks;
				child.measure(MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight
								- lp.topMargin - lp.bottomMargin, MeasureSpec.AT_MOST));

				newComputedHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
				variableSpaceChunks -= 1;
			}
			
			// After a split, the total comes from the split pass and replaces the partial sum from
			// the first attempt.
			newComputedBodyHeight = newComputedHeight;
		}

		if (extraViews != null) {
			for (View child : extraViews) {
				if (child == null || child.getVisibility() == GONE) {
					continue;
				}
				// Extra views are measured against the height already used by all other views.
				// They never take part in the split.
				newComputedBodyHeight += measureChildHeight(child, width, 0, height, newComputedBodyHeight);
			}
		}

		// The measured height is the sum of all measured children plus padding, not the spec
		// height, raised to the suggested minimum.
		setMeasuredDimension(Math.max(widthSize, getSuggestedMinimumWidth()), Math.max(newComputedBodyHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
	}

	@Override
	protected void onLayout(final boolean changed, final int left_, final int top_, final int right_, final int bottom_) {
		int left = getPaddingLeft();
		int top = getPaddingTop();

		// Children are placed in child order, not in footer or body order. Each one starts below
		// the previous child's full height, including margins.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}

			MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

			int l = left;
			int r = left + child.getMeasuredWidth();
			int t = top;
			int b = top + child.getMeasuredHeight();

			if (getChildCount() == i + 1) {
				// the last child sits at the bottom
				t = bottom_ - top_ - b + t;
				// Example: in a container 400 tall, a last child 50 tall with bottom margin 8
				// spans 342 to 392. The bottom padding is not applied to this child.
				b = bottom_ - top_ - layoutParams.bottomMargin;
				child.layout(l + layoutParams.leftMargin, t - layoutParams.bottomMargin, r + layoutParams.leftMargin, b);
			} else {
				child.layout(l + layoutParams.leftMargin, t + layoutParams.topMargin, r + layoutParams.leftMargin, b + layoutParams.topMargin);
			}

			top += layoutParams.bottomMargin + child.getMeasuredHeight() + layoutParams.topMargin;
		}
	}
}
