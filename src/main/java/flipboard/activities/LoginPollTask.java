/*
 * Timer task that waits for the app configuration. Once the service reports it, the task cancels
 * itself and posts the stored Runnable to the main handler, so that runnable is posted at most
 * once.
 */
package flipboard.activities;

import java.util.TimerTask;

final class LoginPollTask extends TimerTask {
    final FirstRunActivity activity;
    final Runnable task;

    LoginPollTask(FirstRunActivity firstRunActivity, Runnable runnable) {
        this.activity = firstRunActivity;
        this.task = runnable;
    }

    @Override
    public final void run() {
        if (this.activity.service.hasAppConfig()) {
            cancel();
            this.activity.service.postToMainHandler(this.task);
        } else if (this.activity.selectionState.cancelled) {
            cancel();
        }
    }
}
