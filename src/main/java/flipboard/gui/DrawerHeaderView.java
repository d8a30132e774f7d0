/*
 * Shows a centered count label over a header background, with an overlay view on top, and opens
 * the content drawer when clicked. The label text is set during measurement, so setCount only
 * stores the value and requests a layout pass. The parent's grid supplies the label's typeface and
 * text size, so that grid must already be set when this view is constructed.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import flipboard.activities.ContentDrawerActivity;
import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.StringUtil;

public final class DrawerHeaderView extends RelativeLayout implements View.OnClickListener {
	/**
	 * The number shown in the label. Zero or below shows the empty text and opens the drawer at
	 * index 0.
	 */
	private int count;
	protected FLStaticTextView countLabel;
	final ScalableFrameLayout parent;

    public DrawerHeaderView(ScalableFrameLayout parent, Context context) {
		super(context);
		this.parent = parent;
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                     ViewGroup.LayoutParams.FILL_PARENT));
	    setBackgroundColor(getResources().getColor(R.color.drawer_header_background));

		countLabel = new FLStaticTextView(context, null, R.style.drawer_header_label);
		if (parent.model.subtitleTypeface != null) {
			countLabel.setTypeface(parent.model.subtitleTypeface);
		}
        countLabel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT));
	    ((RelativeLayout.LayoutParams) countLabel.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
	    ((RelativeLayout.LayoutParams) countLabel.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
	    // Text size is the grid's title size less 2 dp.
	    countLabel.applyTextSize(0, parent.model.titleTextSize - AndroidUtil.dpToPx(2, context));
	    countLabel.setTextColor(getResources().getColor(R.color.drawer_header_text));

	    countLabel.setId(1);
	    countLabel.setPadding(0, 0, 10, 0);
	    addView(countLabel);

        View pendingShadow = new View(context);
        pendingShadow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                 ViewGroup.LayoutParams.FILL_PARENT));
	    pendingShadow.setBackgroundResource(R.drawable.drawer_header_overlay);
	    addView(pendingShadow);
	    setOnClickListener(this);
	 }

	/**
	 * requestLayout leads to onMeasure, which rewrites the label from the new count.
	 */
	final void setCount(int count2) {
		count = count2;
		requestLayout();
	}

	@Override
	public final void onClick(View v) {
		TileSectionHost host = (TileSectionHost) AndroidUtil.findAncestorOfType(this, TileSectionHost.class);
		// While an ancestor host is in editing mode, a click only ends editing and does not open
		// the drawer.
		if (host != null && host.isEditing()) {
			host.exitEditing();
			return;
		}
		
		if (count > 0) {
			// The start index counts back from the end of the session's sections. With 10 sections
			// and a count of 3, it is 10 - 3 - 1 = 6.
			ContentDrawerActivity.openContentDrawer((Activity)getContext(), false, FlipboardService.instance.getSession().sections.size() - this.count - 1, true);
		} else {
			ContentDrawerActivity.openContentDrawer((Activity)getContext(), false, 0);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (count > 0) {
			countLabel.setText(StringUtil.format(this.getResources().getString(R.string.drawer_header_count), Integer.valueOf(count)));
		} else {
			countLabel.setText(this.getResources().getString(R.string.drawer_header_empty));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
