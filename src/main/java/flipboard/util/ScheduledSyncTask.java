/*
 * A Timer task that, when it fires on the timer's thread, calls execute on the AccountSyncer it
 * was created for.
 */
package flipboard.util;

import java.util.TimerTask;

/**
 * Runs the sync an AccountSyncer scheduled, unless it ran meanwhile.
 */
final class ScheduledSyncTask extends TimerTask {
    final AccountSyncer syncer;

    ScheduledSyncTask(AccountSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public final void run() {
        syncer.execute();
    }
}
