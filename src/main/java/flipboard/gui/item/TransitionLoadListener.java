/*
 * Watches the bitmap load of an item view's transition image. On success it posts a background
 * color step if the bitmap has alpha, detaches itself, and posts a like-update subscription. On
 * the isDraggable callback it detaches, logs a warning with the item's name and shows an
 * image-load-failed toast.
 */
package flipboard.gui.item;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.BitmapCallback;
import flipboard.gui.FLImageView;
import flipboard.gui.IconToast;
import flipboard.app.R;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.FetchResult;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;

final class TransitionLoadListener implements BitmapCallback {
	final ImageItemView itemView;
	final FLImageView imageView;

	TransitionLoadListener(ImageItemView itemView, FLImageView imageView) {
		this.itemView = itemView;
		this.imageView = imageView;
	}

	@Override
	public final void isDraggable() {
		// Detaches from the image view before reporting.
		imageView.setListener((BitmapCallback) null);
		Logger2.main.warning("bitmap loading failed for transition view: %s", itemView.getName2());
		// The item view's context must be a FlipboardActivity.
		FlipboardActivity activity = (FlipboardActivity) itemView.getContext();
		IconToast.showWarning(activity, activity.getResources().getString(R.string.image_load_failed));
	}

	@Override
	public final void onBitmapLoaded(BitmapRef bitmap) {
		if (bitmap.hasAlpha()) {
			FlipboardService.instance.runOnMainThread(new TransitionBackgroundRunnable(this));
		}
		imageView.setListener((BitmapCallback) null);
		// Queued after the optional background step.
		FlipboardService.instance.runOnMainThread(new TransitionCompleteRunnable(this));
	}

	@Override
	public final void onStateChanged(FetchResult state) {
	}
}
