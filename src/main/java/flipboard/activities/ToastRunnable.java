/*
 * Runnable that, when run, shows its fixed message through the feed activity's overlay manager via
 * showWithIcon.
 */
package flipboard.activities;

/**
 * Shows a message in the activity's toast.
 */
final class ToastRunnable implements Runnable {
    final FeedActivity activity;
    final String message;

    ToastRunnable(FeedActivity feedActivity, String message) {
        this.activity = feedActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        this.activity.getOverlayManager().showWithIcon(0, this.message);
    }
}
