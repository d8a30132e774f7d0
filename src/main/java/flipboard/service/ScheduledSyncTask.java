/*
 * Timer task that asks the service to update its content stores each time it fires.
 */
package flipboard.service;

import java.util.TimerTask;

final class ScheduledSyncTask extends TimerTask {
    final FlipboardService service;

    ScheduledSyncTask(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.updateContentStores();
    }
}
