/*
 * Reruns updateDisplay on an item view. It is posted after an image fetch fails.
 */
package flipboard.gui;

final class RefreshDisplayRunnable implements Runnable {
	final BaseItemView view;

	RefreshDisplayRunnable(BaseItemView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.updateDisplay();
	}
}
