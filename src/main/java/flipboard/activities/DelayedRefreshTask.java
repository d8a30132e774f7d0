package flipboard.activities;

import flipboard.service.User;

/**
 * Refreshes the user only if the given time says a refresh is needed.
 */
final class DelayedRefreshTask implements Runnable {
    final TOCActivity activity;
    final User user;
    final long time;

    DelayedRefreshTask(final TOCActivity activity, final User user, final long time) {
        this.activity = activity;
        this.user = user;
        this.time = time;
    }

    @Override
    public final void run() {
        if (this.user.needsRefresh(this.time)) {
            this.user.refreshFromServer(false);
        }
        else {
            // No refresh will run, so the tiles show the synced sections as they are.
            this.activity.flipView.run();
        }
    }
}
