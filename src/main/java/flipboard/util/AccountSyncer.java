/*
 * Coalesces sync requests with one pending flag guarded by the object's monitor. schedule sets the
 * flag and arms a timer task, sync and execute clear it, and invoke always runs outside the lock.
 */
package flipboard.util;

import flipboard.service.FlipboardService;

/**
 * Runs a sync job, invoke(), either now or a little later: requests made while one is waiting
 * join it, so a burst of changes gives one sync.
 */
public abstract class AccountSyncer {

    /** How long a scheduled sync waits for more requests, in milliseconds. */
    private static final long DELAY = 1000;

    private boolean pending;

    /**
     * Does the sync job.
     */
    public abstract void invoke();

    /**
     * Asks for a sync a little later, unless one is already waiting.
     */
    public final void schedule() {
        synchronized (this) {
            // A second schedule within the delay returns here, so three quick calls arm only one
            // timer task.
            if (pending) {
                return;
            }
            pending = true;
        }
        FlipboardService.instance.timer.schedule(new ScheduledSyncTask(this), DELAY);
    }

    /**
     * Syncs now, which also serves a sync that was waiting.
     */
    public final void sync() {
        synchronized (this) {
            pending = false;
        }
        invoke();
    }

    /**
     * Runs the waiting sync, if there is one.
     */
    public final void execute() {
        synchronized (this) {
            // When sync() ran while a sync was waiting, the flag is already clear and this call
            // does nothing.
            if (!pending) {
                return;
            }
            pending = false;
        }
        invoke();
    }
}
