/*
 * Touch listener whose true return consumes every event, so the view it is set on never runs its
 * own onTouchEvent or click handling.
 */
package flipboard.gui;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final ContentDrawerAdapter owner;
    
    ConsumeTouchListener(ContentDrawerAdapter contentDrawerAdapter) {
        owner = contentDrawerAdapter;
    }
    
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
