/*
 * Appends a view as the last child of a grid layout, then clears the target layout's disappearing
 * children, dropping views still drawn only for removal animations.
 */
package flipboard.gui;

import android.view.View;

final class AddViewRunnable implements Runnable {
    final DragController outer;
    final DynamicGridLayout layout;
    final View            view;
    final DynamicGridLayout targetLayout;
    
    AddViewRunnable(DragController dragController, DynamicGridLayout gridLayout, View view2, DynamicGridLayout dynamicGridLayout) {
        outer = dragController;
        layout = gridLayout;
        view = view2;
        targetLayout = dynamicGridLayout;
    }
    
    public final void run() {
        layout.addView(view);
        targetLayout.clearDisappearingChildren();
    }
}
