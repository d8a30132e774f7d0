/*
 * Runs on the service timer after the debounce delay and posts DELAY_TIMER_FIRED, which the owner
 * acts on only while it is still DELAYING.
 */
package flipboard.gui;

import java.util.TimerTask;

final class DelayTimerTask extends TimerTask {
	final ContentDrawerSearch owner;

	DelayTimerTask(ContentDrawerSearch owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.postEvent(SearchEvent.DELAY_TIMER_FIRED);
	}
}
