/*
 * Runnable that rebuilds the first-run sections by calling the static
 * FirstRunActivity.buildSections with the stored activity.
 */
package flipboard.activities;

final class FirstRunRefreshRunnable implements Runnable {
    final FirstRunActivity activity;

    FirstRunRefreshRunnable(FirstRunActivity firstRunActivity) {
        this.activity = firstRunActivity;
    }

    @Override
    public final void run() {
        FirstRunActivity.buildSections(this.activity);
    }
}
