/*
 * A main-thread step, run after the transition image loads, that subscribes the item view to like
 * updates.
 */
package flipboard.gui.item;

final class TransitionCompleteRunnable implements Runnable {
	final TransitionLoadListener owner;

	TransitionCompleteRunnable(TransitionLoadListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.itemView.subscribeLikeUpdates();
	}
}
