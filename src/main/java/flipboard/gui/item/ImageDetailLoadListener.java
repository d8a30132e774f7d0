/*
 * A bitmap callback for the detail image: when a loaded bitmap has alpha, it posts
 * DetailBackgroundRunnable to the main thread so transparent areas show the image background
 * color. The other two callbacks do nothing.
 */
package flipboard.gui.item;

import flipboard.gui.BitmapCallback;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.FetchResult;
import flipboard.service.FlipboardService;

final class ImageDetailLoadListener implements BitmapCallback {
	final ImageDetailView detailView;

	ImageDetailLoadListener(ImageDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void isDraggable() {
	}

	@Override
	public final void onBitmapLoaded(BitmapRef ref) {
		if (ref.hasAlpha()) {
			FlipboardService.instance.runOnMainThread(new DetailBackgroundRunnable(this));
		}
	}

	@Override
	public final void onStateChanged(FetchResult state) {
	}
}
