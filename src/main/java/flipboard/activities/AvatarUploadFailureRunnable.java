/*
 * Hides the progress indicator on the main thread after an avatar upload fails.
 */
package flipboard.activities;

final class AvatarUploadFailureRunnable implements Runnable {
    final AvatarUploadCallback callback;

    AvatarUploadFailureRunnable(final AvatarUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissProgress();
    }
}
