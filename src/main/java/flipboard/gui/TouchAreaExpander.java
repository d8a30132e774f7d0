/*
 * Posted after layout to widen the edit icon's hit rectangle by padding on every side and set it
 * as the tile's touch delegate, so taps just outside the icon still reach it.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.TouchDelegate;

final class TouchAreaExpander implements Runnable {
    final TileContainer tile;
    final int padding;

    TouchAreaExpander(TileContainer tile, int padding) {
        this.tile = tile;
        this.padding = padding;
    }

    @Override
    public final void run() {
        Rect bounds = new Rect();
        tile.editIcon.getHitRect(bounds);
        // Example: a hit rect from -20 to 20 on both axes with padding 10 becomes -30 to 30.
        bounds.right += padding;
        bounds.left -= padding;
        bounds.top -= padding;
        bounds.bottom += padding;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, tile.editIcon);
        tile.setTouchDelegate(touchDelegate);
    }
}
