/*
 * Shows an AnchoredPopup on the main thread: freezes the service, then shows the window at 0,0,
 * while PopupContentLayout does the real positioning.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;

final class ShowPopupRunnable implements Runnable {
    final AnchoredPopup popup;
    
    ShowPopupRunnable(AnchoredPopup anchoredPopup) {
        popup = anchoredPopup;
    }
    
    public final void run() {
        FlipboardService.instance.setFrozen(true);
        popup.showAtLocation(popup.anchor, 0, 0, 0);
    }
}
