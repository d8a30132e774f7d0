/*
 * Run 20 ms into a drag: moves the dragged view and placeholder under the finger, one pixel up and
 * left.
 */
package flipboard.gui;

final class PlaceDraggedViewRunnable implements Runnable {
    final DragController outer;
    
    PlaceDraggedViewRunnable(DragController dragController) {
        outer = dragController;
    }
    
    public final void run() {
        outer.moveDragView(outer.lastX-outer.touchOffsetX-1, outer.lastY-outer.touchOffsetY-1);
    }
}
