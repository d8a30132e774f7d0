/*
 * Applies one status update to the drawer: it sets the status text and makes it visible, and shows
 * or hides the busy view according to the visible flag, skipping either view when it is null.
 */
package flipboard.gui;

import android.view.View;

import flipboard.util.AndroidUtil;

final class UpdateTextRunnable implements Runnable {
	final ContentDrawerView view;

	final boolean visible;
	final String text;

	UpdateTextRunnable(ContentDrawerView view, String text, boolean visible) {
		this.view = view;
		this.text = text;
		this.visible = visible;
	}

	@Override
	public final void run() {
		if (view.statusText != null) {
			view.statusText.setText(text);
			AndroidUtil.setViewVisibility(view.statusText, View.VISIBLE);
		}
		if (view.busyView != null)
			view.busyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
