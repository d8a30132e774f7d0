/*
 * Receiver for a loaded BitmapRef and for fetch state changes.
 */
package flipboard.gui;

import flipboard.tracking.BitmapRef;
import flipboard.tracking.FetchResult;

public interface BitmapCallback {
    void onBitmapLoaded(BitmapRef bitmapRef);
    void onStateChanged(FetchResult result);
    void isDraggable();
}
