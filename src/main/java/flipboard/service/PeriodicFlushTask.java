/*
 * Timer task that moves the service into its background state each time it fires.
 */
package flipboard.service;

import java.util.TimerTask;

final class PeriodicFlushTask extends TimerTask {
    final FlipboardService service;

    PeriodicFlushTask(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.enterBackground();
    }
}
