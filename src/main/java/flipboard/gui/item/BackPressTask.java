/*
 * A timer task for a single tap: it fires on the service timer's thread and hands the back press
 * to the main thread.
 */
package flipboard.gui.item;

import flipboard.service.FlipboardService;

import java.util.TimerTask;

final class BackPressTask extends TimerTask {
	final ImageDetailView detailView;

	BackPressTask(ImageDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void run() {
		FlipboardService.instance.runOnMainThread(new BackPressRunnable(this));
	}
}
