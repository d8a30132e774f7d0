/*
 * Runs on the main thread and closes the popup through PopupWindow's own dismiss.
 */
package flipboard.gui.actionbar;

 final class DismissPopupRunnable implements Runnable {
	final ActionOverflowPopup popup;
	DismissPopupRunnable(ActionOverflowPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.dismissSuper();
	}
}
