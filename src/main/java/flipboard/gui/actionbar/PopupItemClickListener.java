/*
 * Closes the overflow through the action bar, then hands the tapped item to the activity's
 * onMenuItemSelected with feature id -1.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.View;

 final class PopupItemClickListener implements View.OnClickListener {
	final ActionOverflowPopup popup;
	final Activity activity;
	final ActionMenuItem item;

	PopupItemClickListener(ActionOverflowPopup popup, Activity activity, ActionMenuItem item) {
		this.popup = popup;
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		popup.actionBar.dismissOverflow();
		activity.onMenuItemSelected(-1, item);
	}
}
