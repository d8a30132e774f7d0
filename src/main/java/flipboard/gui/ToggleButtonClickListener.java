/*
 * Toggles the drawer list's editing mode on each tap and relabels the button to match: edit_done
 * while editing, edit otherwise.
 */
package flipboard.gui;

import android.view.View;
import android.widget.Button;

import flipboard.app.R;

final class ToggleButtonClickListener implements View.OnClickListener {
	final ContentDrawerView view;
	final Button button;

	ToggleButtonClickListener(ContentDrawerView view, Button button) {
		this.view = view;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		// The button label always shows the action that will run next.
		if (!view.listView.isEditing()) {
			view.listView.setEditing(true);
			button.setText(view.getContext().getString(R.string.edit_done));
		}
		else {
			view.listView.setEditing(false);
			button.setText(view.getContext().getString(R.string.edit));
		}
	}
}
