/*
 * Shows the popup on the main thread in the action bar's window, at origin with gravity 0.
 */
package flipboard.gui.actionbar;

 final class ShowPopupRunnable implements Runnable {
	final ActionOverflowPopup popup;
	ShowPopupRunnable(ActionOverflowPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.showAtLocation(popup.actionBar, 0, 0, 0);
	}
}
