/*
 * Widens an image button's touch area by padding pixels on every side through a TouchDelegate on
 * its parent, but only while the button still belongs to the parent captured when the runnable was
 * made.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;

final class ExpandTouchAreaIfAttachedRunnable implements Runnable {
    final FLImageButton owner;
    final ViewParent parent;
    final ImageButton button;
    final int         padding;
    
    ExpandTouchAreaIfAttachedRunnable(FLImageButton fLImageButton, ViewParent viewParent, ImageButton imageButton, int i) {
        owner = fLImageButton;
        parent = viewParent;
        button = imageButton;
        padding = i;
    }
    
    public final void run() {
        if (parent == button.getParent()) {
            Rect hitRect = new Rect();
            button.getHitRect(hitRect);
            // getHitRect is in parent coordinates; e.g. (10,10,50,50) with padding 8 becomes
            // (2,2,58,58).
            hitRect.right += padding;
            hitRect.left -= padding;
            hitRect.top -= padding;
            hitRect.bottom += padding;
            TouchDelegate touchDelegate = new TouchDelegate(hitRect, button);
            ((View) parent).setTouchDelegate(touchDelegate);
        }
    }
}
