/*
 * Acts as the bitmap callback for a video item. When a bitmap loads, it posts ShowViewRunnable
 * through FlipboardService so the given progress view is made visible on the main thread, whatever
 * thread delivered the callback. Drag and state-change callbacks are ignored.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.gui.BitmapCallback;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.FetchResult;
import flipboard.service.FlipboardService;

final class VideoItemLoadListener implements BitmapCallback {
    final VideoItemView videoItem;
    final View loadingView;

    VideoItemLoadListener(VideoItemView parent, View progressBar) {
        videoItem = parent;
        loadingView = progressBar;
    }

    @Override
    public final void onBitmapLoaded(BitmapRef bitmapRef) {
        FlipboardService.instance.runOnMainThread(new ShowViewRunnable(this));
    }

    @Override
    public final void isDraggable() {
    }

    @Override
    public final void onStateChanged(FetchResult state) {
    }
}
