/*
 * Hides the progress indicator on the main thread after an avatar upload succeeds.
 */
package flipboard.activities;

final class AvatarUploadSuccessRunnable implements Runnable {
    final AvatarUploadCallback callback;

    AvatarUploadSuccessRunnable(final AvatarUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissProgress();
    }
}
