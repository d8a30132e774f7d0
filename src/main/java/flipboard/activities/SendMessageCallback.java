/*
 * Receives the result of sending a message and passes the UI work to SendSuccessRunnable or
 * SendFailureRunnable on the main thread.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.service.MaintenanceCallback;
import flipboard.util.Logger;

final class SendMessageCallback implements MaintenanceCallback {
    final ComposeFragment activity;
    /**
     * Set by onMaintenance and never cleared; after that both result paths return early, so a
     * cancelled send shows neither outcome.
     */
    boolean cancelled;

    SendMessageCallback(final ComposeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onMaintenance() {
        this.cancelled = true;
    }

    @Override
    public void onSuccess(AccountMap result) {
        if (this.cancelled) return;

        Logger logger = ComposeFragment.log;
        this.activity.service.runOnMainThread(new SendSuccessRunnable(this));
    }

    @Override
    public void onFailure(String errorMessage) {
        if (this.cancelled) return;

        ComposeFragment.log.warning("Sending message failed: %s", errorMessage);
        this.activity.service.runOnMainThread(new SendFailureRunnable(this));
    }
}
