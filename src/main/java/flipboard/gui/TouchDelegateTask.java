/*
 * Runnable that enlarges a toggle's touchable area by installing a TouchDelegate on the parent
 * captured when the task was created.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

final class TouchDelegateTask implements Runnable {
    final ViewParent parent;
    final ToggleButton toggle;
    final int touchPadding;
    final FLToggleButton button;

    TouchDelegateTask(FLToggleButton button, ViewParent parent, ToggleButton toggle, int touchPadding) {
        this.button = button;
        this.parent = parent;
        this.toggle = toggle;
        this.touchPadding = touchPadding;
    }

    @Override
    public final void run() {
        // Does nothing if the toggle now has a different parent or none, since the delegate would
        // otherwise go on the wrong view.
        if (this.parent == this.toggle.getParent()) {
            // Enlarge the toggle's touch area by the padding on every side
            Rect rect = new Rect();
            this.toggle.getHitRect(rect);
            // A hit rect of (10,10,50,30) with padding 8 becomes (2,2,58,38).
            rect.right += this.touchPadding;
            rect.bottom += this.touchPadding;
            rect.left -= this.touchPadding;
            rect.top -= this.touchPadding;
            // setTouchDelegate replaces any delegate the parent already had, and the parent must
            // be a View for the cast.
            TouchDelegate touchDelegate = new TouchDelegate(rect, this.toggle);
            ((View) this.parent).setTouchDelegate(touchDelegate);
        }
    }
}
