/*
 * Presses back on the activity that hosts the task's detail view, so the view's context must be an
 * Activity.
 */
package flipboard.gui.item;

import android.app.Activity;

final class BackPressRunnable implements Runnable {
	final BackPressTask task;

	BackPressRunnable(BackPressTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		((Activity) task.detailView.getContext()).onBackPressed();
	}
}
