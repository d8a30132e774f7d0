/*
 * Inserts an EditableItem's drag copy as the first child of a grid layout, then clears the target
 * layout's disappearing children.
 */
package flipboard.gui;

import android.view.View;

final class AddEditableViewRunnable implements Runnable {
    final DragController outer;
    final DynamicGridLayout layout;
    final View            view;
    final DynamicGridLayout targetLayout;
    
    AddEditableViewRunnable(DragController dragController, DynamicGridLayout gridLayout, View view2, DynamicGridLayout dynamicGridLayout) {
        outer = dragController;
        layout = gridLayout;
        view = view2;
        targetLayout = dynamicGridLayout;
    }
    
    public final void run() {
        // view must implement EditableItem, or this cast throws.
        layout.addView(((EditableItem) view).getDragView(true), 0);
        targetLayout.clearDisappearingChildren();
    }
}
