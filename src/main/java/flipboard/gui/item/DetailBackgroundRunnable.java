/*
 * Sets the detail image view's background to the image background color. It runs on the main
 * thread when a loaded bitmap has alpha.
 */
package flipboard.gui.item;

import flipboard.app.R;

final class DetailBackgroundRunnable implements Runnable {
	final ImageDetailLoadListener loader;

	DetailBackgroundRunnable(ImageDetailLoadListener loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		loader.detailView.imageView.setBackgroundColor(loader.detailView.getContext().getResources().getColor(R.color.image_background));
	}
}
