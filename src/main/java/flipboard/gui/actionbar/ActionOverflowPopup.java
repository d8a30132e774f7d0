/*
 * Shows the overflow items as tappable rows in a scroll view, inside a transparent popup window
 * that covers the whole screen. A PopupContentLayout wraps the scroll view, places it beside the
 * anchor and closes the overflow on touches outside the list. show and dismiss both post runnables
 * to the main thread; the dismiss runnable calls dismissSuper so it reaches PopupWindow's own
 * dismiss instead of posting again.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;

import java.util.List;

/**
 * A dropdown of actions.
 */
public final class ActionOverflowPopup extends PopupWindow {
	public static final Logger2 LOG = Logger2.getLogger("actionbar");
	Activity activity;
	FLActionBar actionBar;
	View anchorView;
	ScrollView scrollView;
	PopupContentLayout contentLayout;
	@SuppressWarnings("deprecation")
	public ActionOverflowPopup(Activity activity, FLActionBar actionBar, View anchor, List<ActionMenuItem> items) {
		super(activity);
		this.activity = activity;
		setAnimationStyle(R.style.overflow_popup_animation);
		this.anchorView = anchor;
		this.actionBar = actionBar;
		contentLayout = new PopupContentLayout(this, activity);
		scrollView = (ScrollView) View.inflate(activity, R.layout.action_overflow_popup, null);
		ViewGroup listView = (ViewGroup) scrollView.findViewById(R.id.action_overflow_items);

		// Wrap-content sizing makes the scroll view's measured size match its rows, which
		// PopupContentLayout reads to place it.
		ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(fill);
		scrollView.setFillViewport(false);

		contentLayout.addView(scrollView);

		// Filling the screen lets touches outside the list reach PopupContentLayout, which closes
		// the overflow on them.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		// No window background, so only the list itself is drawn over the screen.
		setBackgroundDrawable(null);

		setTouchable(true);
		setContentView(contentLayout);

		// Rows are added in list order, and each row's click goes to its own
		// PopupItemClickListener holding that item.
		for (ActionMenuItem item: items) {
			View row = View.inflate(activity, R.layout.action_overflow_row, null);
			FLButton label = (FLButton) row.findViewById(R.id.action_overflow_button);
			label.setText(item.title);
			row.setOnClickListener(new PopupItemClickListener(this, activity, item));
			listView.addView(row);
		}
	}


	public void show() {
		FlipboardService.instance.runOnMainThread(new ShowPopupRunnable(this));
	}

	@Override
	public void dismiss() {
		FlipboardService.instance.runOnMainThread(new DismissPopupRunnable(this));
	}

	@Override
	public String toString() {
		// Keeps the text after the last dot, e.g. flipboard.gui.actionbar.ActionOverflowPopup
		// gives ActionOverflowPopup; with no dot, lastIndexOf gives -1 and the whole name is kept.
		String string = getClass().getName();
		int index = string.lastIndexOf('.') + 1;
		return string.substring(index);
	}

	/**
	 * Skips the overridden dismiss, which would only post another dismiss runnable.
	 */
	void dismissSuper() {
		super.dismiss();
	}

}
