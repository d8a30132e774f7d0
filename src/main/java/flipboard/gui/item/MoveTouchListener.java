package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes only touch events whose action code is 2; every other event passes through to the view.
 */
final class MoveTouchListener implements View.OnTouchListener {
    final FlipMagView owner;

    MoveTouchListener(FlipMagView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == 2;
    }
}
