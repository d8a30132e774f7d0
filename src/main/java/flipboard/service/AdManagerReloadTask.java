/*
 * Runs 15 seconds after scheduleLocalStorageRequest schedules it; clearing reloadTask lets the
 * next call schedule a new request.
 */
package flipboard.service;

import java.util.TimerTask;

/**
 * Asks AdManager for its local storage, then clears the pending task.
 */
final class AdManagerReloadTask extends TimerTask {

    final AdManager owner;

    AdManagerReloadTask(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.requestLocalStorage();
        owner.reloadTask = null;
    }

}
