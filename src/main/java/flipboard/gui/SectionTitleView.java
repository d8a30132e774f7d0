/*
 * Lays out a single row: a title, or a subtitle when the title is not visible, followed by a
 * trailing view. onMeasure measures the trailing view first and hands the remaining width to the
 * title, shrinking the title text when its one-line width does not fit. onLayout then places the
 * children left to right from the left padding using those measured sizes, centring the text
 * vertically and aligning the trailing view to the bottom.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;

public class SectionTitleView extends ViewGroup {
	private FLStaticTextView titleView;
	private View subtitleView;
	private View trailingView;
	private final int minWidth = getResources().getDimensionPixelSize(R.dimen.magazine_cell_item_title_minimum_width);

	public SectionTitleView(Context context) {
		this(context, null);
	}

	public SectionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.titleView = (FLStaticTextView) findViewById(R.id.section_title_view);
		// One line is forced so that the unspecified-width measure in onMeasure yields the title's
		// full single-line width.
		this.titleView.setMaxLines(1);
		this.subtitleView = findViewById(R.id.section_subtitle_view);
		this.trailingView = findViewById(R.id.section_trailing_view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int popularityWidth = 0;
		int popularityHeight = 0;
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The trailing view gets the parent's full specs and is measured first, because its width
		// fixes what is left for the title.
		trailingView.measure(widthMeasureSpec, heightMeasureSpec);
		popularityWidth += trailingView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		popularityHeight = trailingView.getMeasuredHeight();

		// The remaining width excludes both paddings; for example, parent 400, padding 8 + 8 and
		// trailing 100 leave 284.
		int maxWidth = parentWidth - popularityWidth;
		int titleWidth;
		if (this.titleView.getVisibility() == VISIBLE) {
			// An unspecified width returns the natural width of the single-line title, which is
			// compared against the room left.
			this.titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			int totalTitleWidth = this.titleView.getMeasuredWidth();
			if (totalTitleWidth > maxWidth) {
				// shrink the text so the title fits the remaining width
				int reducedTitleVisibleWidth = (int) (this.titleView.getTextSize() * (double)maxWidth / totalTitleWidth);
				reducedTitleVisibleWidth = Math.max(reducedTitleVisibleWidth, this.minWidth);
				this.titleView.applyTextSize(0, reducedTitleVisibleWidth);
				this.titleView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
			}
			titleWidth = this.titleView.getMeasuredWidth();
			popularityWidth += titleWidth;
		} else {
			this.subtitleView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
			titleWidth = this.subtitleView.getMeasuredWidth();
			popularityWidth += titleWidth;
		}

		int selectedWidth;
		// Only an exact width spec uses the parent's size; otherwise, the width is padding plus
		// trailing plus title, not clamped to an at-most limit.
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			selectedWidth = parentWidth;
			break;
		default:
			selectedWidth = popularityWidth;
			break;
		}

		int selectedHeight;
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			selectedHeight = parentHeight;
			break;
		default:
			// Outside an exact height spec, the height comes from the trailing view alone, not
			// from the title.
			selectedHeight = popularityHeight;
			break;
		}
		setMeasuredDimension(selectedWidth, selectedHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int h = b - t;
		if (this.titleView.getVisibility() == VISIBLE) {
			// The title is centred vertically; for example, a height of 48 and a title of 30 put
			// its top at 9.
			int offset = (h - this.titleView.getMeasuredHeight()) / 2;
			this.titleView.layout(x, offset, x + this.titleView.getMeasuredWidth(), offset + this.titleView.getMeasuredHeight());
			x += this.titleView.getMeasuredWidth();
		} else {
			int offset = (h - this.subtitleView.getMeasuredHeight()) / 2;
			this.subtitleView.layout(x, offset, x + this.subtitleView.getMeasuredWidth(), offset + this.subtitleView.getMeasuredHeight());
			x += this.subtitleView.getMeasuredWidth();
		}
		// The trailing view is aligned to the bottom edge h, which is in this view's own coordinates.
		this.trailingView.layout(x, h - this.trailingView.getMeasuredHeight(), x + this.trailingView.getMeasuredWidth(), h);
	}
}
