/*
 * Orders views row-major, by top with ties broken by left; e.g. a view at top 0, left 100 sorts
 * before one at top 50, left 0.
 */
package flipboard.gui;

import android.view.View;

import java.util.Comparator;

final class PositionComparator implements Comparator {
    final DragController outer;
    
    PositionComparator(DragController dragController) {
        outer = dragController;
    }

    public final int compare(Object one, Object two) {
        View view1 = (View) one;
        View view2 = (View) two;
        int diff = view1.getTop()-view2.getTop();
        if (diff == 0) {
            diff = view1.getLeft()-view2.getLeft();
        }
        return diff;
    }
}
