package flipboard.gui.actionbar;

import android.view.View;

import flipboard.gui.IconToast;

/**
 * On long click, show the menu item title in a toast.
 */
final class ItemLongClickListener implements View.OnLongClickListener {
	final ActionMenuItem item;
	ItemLongClickListener(ActionMenuItem item) {
		this.item = item;
	}

	@Override
	public boolean onLongClick(View view) {
		// String.valueOf turns a null title into the text "null".
		new IconToast(item.context, String.valueOf(item.title), (byte) 0).show();
		// Returning true consumes the long press so no click follows.
		return true;
	}

}
