/*
 * Runs on the main thread after an avatar download fails. It hides the progress indicator and
 * shows the download-failed message in the overlay.
 */
package flipboard.activities;

import flipboard.app.R;

final class AvatarFailureRunnable implements Runnable {
    final AvatarImageCallback callback;

    AvatarFailureRunnable(final AvatarImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissProgress();
        this.callback.activity.getOverlayManager().showMessage(this.callback.activity.getString(R.string.avatar_download_failed));
    }
}
