/*
 * Widens a button's touch area by padding pixels on each side by giving its current parent a
 * TouchDelegate; the parent must be a View, and any delegate it had is replaced.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

final class ExpandTouchAreaRunnable implements Runnable {
    final FLButton owner;
    final Button button;
    final int     padding;
    
    ExpandTouchAreaRunnable(FLButton fLButton, Button button2, int i) {
        owner = fLButton;
        button = button2;
        padding = i;
    }
    
    public final void run() {
        Rect hitRect = new Rect();
        button.getHitRect(hitRect);
        hitRect.right += padding;
        hitRect.left -= padding;
        hitRect.top -= padding;
        hitRect.bottom += padding;
        TouchDelegate touchDelegate = new TouchDelegate(hitRect, button);
        ((View) button.getParent()).setTouchDelegate(touchDelegate);
    }
}
