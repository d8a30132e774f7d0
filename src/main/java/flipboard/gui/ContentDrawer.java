/*
 * A sliding drawer that also opens on a touch-down the base drawer ignores, and that queues
 * sections to refresh. Each animated open or close tries to flush the queue into one
 * FeedUpdateTask. If a signed-in uid, an available network or an unfrozen feed is missing, the
 * queue is kept for the next open or close.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import flipboard.tracking.HttpNetworkClient;
import flipboard.service.FeedUpdateTask;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContentDrawer extends MultiDirectionSlidingDrawer {
	public static final Logger2 log = Logger2.create("drawer");

	public ContentDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Only an ACTION_DOWN that the base drawer left unhandled triggers an open, and only when
		// canOpen allows it.
		if (!handled && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (canOpen()) {
				animateOpen();
				handled = true;
			}
		}
		return handled;
	}

	private boolean opened;
	private List pendingSections;

	@Override
	public final void animateOpen() {
		opened = true;
		super.animateOpen();
		// The flush runs after the base animation starts, so queued sections refresh on every open
		// and close.
		flushPending();
	}

	@Override
	protected final void animateClose() {
		super.animateClose();
		opened = false;
		flushPending();
	}

	private void flushPending() {
		User user = FlipboardService.instance.getSession();
		if (user.hasUid() && pendingSections != null
				&& HttpNetworkClient.instance.isAvailable() && !FlipboardService.instance.isFeedFrozen()) {
			FeedUpdateTask update = FlipboardService.instance.getBaseContext().createUpdateTask(user, true);
			Iterator iter = pendingSections.iterator();
			while (iter.hasNext()) {
				Section s = (Section) iter.next();
				// Active sections are skipped, but the whole list is dropped once the task starts,
				// so skipped sections are not queued again.
				if (!s.isActive()) {
					update.addSection(s, null);
				}
			}
			update.start();
			pendingSections = null;
		}
	}

	/**
	 * The list is created on first use; the same section can be queued more than once.
	 */
	final void addPending(Section section) {
		if (pendingSections == null) {
			pendingSections = new ArrayList(4);
		}
		pendingSections.add(section);
	}

}
