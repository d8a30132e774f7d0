/*
 * Timer task that moves the service into its foreground state each time it fires.
 */
package flipboard.service;

import java.util.TimerTask;

final class PeriodicRefreshTask extends TimerTask {
    final FlipboardService service;

    PeriodicRefreshTask(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.enterForeground();
    }
}
