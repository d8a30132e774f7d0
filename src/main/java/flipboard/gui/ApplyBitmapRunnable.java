/*
 * Shows a view's prepared bitmap: when prepareDisplayOf returns a BitmapRef, it is loaded, a
 * redraw is posted and the view is told the load finished; a null result does nothing.
 */
package flipboard.gui;

import flipboard.tracking.BitmapRef;
import flipboard.util.Logger2;

final class ApplyBitmapRunnable implements Runnable {
    final FLBitmapView view;
    
    ApplyBitmapRunnable(FLBitmapView fLBitmapView) {
        view = fLBitmapView;
    }
    
    public final void run() {
        Logger2 log = FLBitmapView.LOG;
        Object[] objArr = { hashCode(), view.visibility, ((FLBitmapView) view).bitmap, view.scaledBitmap };
        BitmapRef scaled = FLBitmapView.prepareDisplayOf(view);
        if (scaled != null) {
            scaled.load();
            view.postInvalidate();
            FLBitmapView.notifyLoadedOf(view, scaled);
        }
    }
}
