/*
 * Receives the image upload result and passes it to the main thread: success goes to
 * ShortUrlRunnable, while a failure is logged and goes to UploadFailedRunnable.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.service.FlipboardService;
import flipboard.service.MaintenanceCallback;
import flipboard.util.Logger;

final class UploadImageCallback implements MaintenanceCallback {
    final ComposeFragment activity;
    final MaintenanceCallback listener;
    /**
     * Set by onMaintenance and never cleared, so after cancellation both result paths return
     * without effect.
     */
    private boolean cancelled;

    UploadImageCallback(final ComposeFragment activity, MaintenanceCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onMaintenance() {
        this.cancelled = true;
    }

    @Override
    public void onSuccess(AccountMap result) {
        if (this.cancelled) return;

        Logger logger = ComposeFragment.log;
        (new Object[1])[0] = result;
        // This callback is passed both as owner and as listener: ShortUrlRunnable hands it to
        // submit and reports a url mismatch back through its onFailure, which also honours the
        // cancelled flag.
        FlipboardService.instance.runOnMainThread(new ShortUrlRunnable(this, result, this));
    }

    @Override
    public void onFailure(String errorMessage) {
        if (this.cancelled) return;

        ComposeFragment.log.warning("Uploading image failed: %s", errorMessage);
        FlipboardService.instance.runOnMainThread(new UploadFailedRunnable(this));
    }
}
