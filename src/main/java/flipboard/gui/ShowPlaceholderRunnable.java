/*
 * Given to animateLayout when a drag ends: shows the dropped view again and removes the
 * placeholder 30 ms later, which ends the drag.
 */
package flipboard.gui;

import android.view.View;

import flipboard.service.FlipboardService;

final class ShowPlaceholderRunnable implements Runnable {
    final DragController outer;
    
    ShowPlaceholderRunnable(DragController dragController) {
       outer = dragController;
    }
    
    public final void run() {
        outer.dragView.setVisibility(View.VISIBLE);
        FlipboardService.instance.runDelayed(30L, new RemovePlaceholderRunnable(this));
    }
}
