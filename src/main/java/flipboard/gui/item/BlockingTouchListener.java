/*
 * Consumes every touch on the view it is attached to while the owning FlipMagView's blockTouches
 * flag is set, and lets touches through once that flag is cleared.
 */
package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

final class BlockingTouchListener implements View.OnTouchListener {
    final FlipMagView owner;

    BlockingTouchListener(FlipMagView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.owner.blockTouches;
    }
}
