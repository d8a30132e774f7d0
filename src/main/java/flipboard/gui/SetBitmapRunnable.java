/*
 * Carries a BitmapRef so FLBitmapView.onBitmapChanged can run later on whatever queue this
 * runnable is posted to.
 */
package flipboard.gui;

import flipboard.tracking.BitmapRef;

final class SetBitmapRunnable implements Runnable {
    final FLBitmapView view;
    final BitmapRef    bitmap;
    
    SetBitmapRunnable(FLBitmapView fLBitmapView, BitmapRef bitmapRef) {
        view = fLBitmapView;
        bitmap = bitmapRef;
    }
    
    public final void run() {
        view.onBitmapChanged(bitmap);
    }
}
