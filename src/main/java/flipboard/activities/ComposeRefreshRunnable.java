/*
 * Runnable that calls ComposeActivity.refreshCompose on the stored activity, for code that needs
 * the refresh as a Runnable.
 */
package flipboard.activities;

final class ComposeRefreshRunnable implements Runnable {
    final ComposeActivity activity;

    ComposeRefreshRunnable(final ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ComposeActivity.refreshCompose(activity);
    }
}
