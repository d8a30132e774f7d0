/*
 * Runnable that starts TOCActivity.fetchUpdates, so the update fetch can be posted or scheduled.
 */
package flipboard.activities;

final class TocRunnable implements Runnable {
    final TOCActivity activity;

    TocRunnable(final TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.fetchUpdates();
    }
}
