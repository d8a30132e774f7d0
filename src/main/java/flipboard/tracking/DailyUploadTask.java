/*
 * Timer task that calls recordLaunch on its tracker, bumping the launch counts and renewing the
 * date key.
 */
package flipboard.tracking;

import java.util.TimerTask;

final class DailyUploadTask extends TimerTask {
    final UsageTracker tracker;

    DailyUploadTask(UsageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.recordLaunch();
    }
}
