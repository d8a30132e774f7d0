/*
 * Run 100 ms into a drag: swaps the visible original for the floating placeholder, marks the
 * dragged item dragging and all others editing, and sets the controller's state to dragging.
 */
package flipboard.gui;

import android.view.View;

final class StartDragRunnable implements Runnable {
    final DragController outer;
    final View view;
    
    StartDragRunnable(DragController dragController, View view2) {
        outer = dragController;
        view = view2;
    }
    
    public final void run() {
        // show the floating placeholder and hide the original view
        outer.placeholderView.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);
        outer.setItemsState(DragState.dragging, DragState.editing);
        if (outer.placeholderView instanceof EditableItem) {
            ((EditableItem) outer.placeholderView).setState(DragState.dragging, true);
        }
        outer.state = DragState.dragging;
    }
}
