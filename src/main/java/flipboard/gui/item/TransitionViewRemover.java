/*
 * Removes the item view's overlay from the window manager and clears the reference, so a second
 * run does nothing.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.WindowManager;

final class TransitionViewRemover implements Runnable {
	final ImageItemView itemView;

	TransitionViewRemover(ImageItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public final void run() {
		if (itemView.overlayView != null) {
			((WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(itemView.overlayView);
			itemView.overlayView = null;
		}
	}
}
