/*
 * A main-thread step that gives the transition image view the image background color when its
 * bitmap has alpha.
 */
package flipboard.gui.item;

import flipboard.app.R;

final class TransitionBackgroundRunnable implements Runnable {
	final TransitionLoadListener owner;

	TransitionBackgroundRunnable(TransitionLoadListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.imageView.setBackgroundColor(owner.itemView.getContext().getResources().getColor(R.color.image_background));
	}
}
