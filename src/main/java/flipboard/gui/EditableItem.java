/*
 * Contract a grid child meets to be dragged and reordered by DragController.
 */
package flipboard.gui;

import android.view.View;

public interface EditableItem {
    void setState(DragState state, boolean relayout);
    boolean isDraggable();
    View getDragView(boolean constructView);
}
