/*
 * Handles a failed share-target lookup by hiding progress, showing the share error and reselecting
 * the service with no targets.
 */
package flipboard.activities;

import android.view.View;

final class ShareTargetsFailureRunnable implements Runnable {
    final ShareTargetsCallback owner;

    ShareTargetsFailureRunnable(ShareTargetsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The identity comparison drops stale answers: if another account was selected while the
        // lookup ran, nothing happens.
        if (this.owner.targetService == this.owner.activity.selectedService) {
            ComposeFragment.hideShareProgress(this.owner.activity);
            ComposeFragment.showShareError(this.owner.activity);

            View serviceSelector = this.owner.activity.t();
            // When the selector view is null, the reselect is skipped.
            if (serviceSelector != null) {
                this.owner.activity.selectService(serviceSelector, this.owner.activity.selectedService, null);
            }
        }
    }
}
