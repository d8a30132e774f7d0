/*
 * Idle-network listener that decides how an upload is requested. If the last successful upload is
 * older than the allowed interval, it closes the open usage file so it becomes pending and
 * requests an upload with true; otherwise it requests one with false.
 */
package flipboard.tracking;

import flipboard.model.AppConfig;
import flipboard.util.Callback;

final class UploadCheckCallback implements Callback {
    final UsageTracker tracker;
    final AppConfig config;

    UploadCheckCallback(UsageTracker tracker, AppConfig config) {
        this.tracker = tracker;
        this.config = config;
    }

    @Override
    public final void onEvent(Object arg1, Object arg2, Object arg3) {
        HttpNetworkClient network = (HttpNetworkClient) arg1;
        // The config interval is in seconds: 3600 becomes 3,600,000 ms, and on an on-demand
        // connection it is then raised to 86,400,000.
        long maxTime = (long) (config.usageSendRepeatInterval * 1000.0F);
        if (network.isOnDemand()) {
            // on-demand connections wait at least a day between routine uploads
            maxTime = Math.max(maxTime, 24 * 60 * 60 * 1000);
        }

        // lastUploadTime starts at 0 when nothing was ever uploaded, so the first check always
        // takes this branch.
        if (tracker.lastUploadTime < System.currentTimeMillis() - maxTime) {
            tracker.uploader.closeCurrentFile();
            tracker.uploader.requestUpload(true);
        } else {
            tracker.uploader.requestUpload(false);
        }
    }
}
