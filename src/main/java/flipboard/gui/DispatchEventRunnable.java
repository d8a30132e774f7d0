/*
 * Carries one event and its arguments to ContentDrawerSearch.handleEvent; postEvent hands this
 * runnable to the service's main-thread runner, so the event is handled there.
 */
package flipboard.gui;

final class DispatchEventRunnable implements Runnable {
	final ContentDrawerSearch owner;
	final SearchEvent event;
	final Object[] eventArgs;

	DispatchEventRunnable(ContentDrawerSearch owner, SearchEvent event, Object[] eventArgs) {
		this.owner = owner;
		this.event = event;
		this.eventArgs = eventArgs;
	}

	@Override
	public final void run() {
		owner.handleEvent(event, eventArgs);
	}
}
