/*
 * Closes an AnchoredPopup on the main thread, unfreezing the service before dismissing.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;

final class DismissPopupRunnable implements Runnable {
    final AnchoredPopup popup;
    
    DismissPopupRunnable(AnchoredPopup anchoredPopup) {
        popup = anchoredPopup;
    }
    
    public final void run() {
        FlipboardService.instance.setFrozen(false);
        // dismissSuper avoids AnchoredPopup.dismiss, which would only post this runnable again.
        popup.dismissSuper();
    }
}
