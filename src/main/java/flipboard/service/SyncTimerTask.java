/*
 * When the timer fires and the network is available, pushes the user's pending state. Under the
 * user's lock it acts only if it is still the scheduled task, so a task replaced by a newer one
 * does nothing. It clears the schedule and the pending state and time before passing them to
 * pushState. When offline, it changes nothing.
 */
package flipboard.service;

import flipboard.tracking.HttpNetworkClient;
import flipboard.model.UserItem;

import java.util.TimerTask;

final class SyncTimerTask extends TimerTask {
    final User service;
    SyncTimerTask(User param1) {
        super();
        this.service = param1;
    }

    @Override  // java.util.TimerTask
    public final void run() {
        if (HttpNetworkClient.instance.isAvailable()) {
            synchronized (this.service.lock) {
                if (this == this.service.scheduledTask) {
                    this.service.scheduledTask = null;
                    UserItem pending = this.service.pendingState;
                    long pendingTime = this.service.pendingStateTime;
                    this.service.pendingState = null;
                    this.service.pendingStateTime = 0;
                    this.service.pushState(pending, pendingTime, true);
                }
            }
        }
    }
}
