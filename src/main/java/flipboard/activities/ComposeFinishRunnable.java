/*
 * Leaves the compose screen. If launchedByFlipboard is set it calls closeCompose; otherwise it
 * opens TOCActivity and finishes.
 */
package flipboard.activities;

final class ComposeFinishRunnable implements Runnable {
    final ComposeActivity activity;

    ComposeFinishRunnable(final ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.launchedByFlipboard) {
            ComposeActivity.closeCompose(this.activity);
        }
        else {
            this.activity.startActivityAndFinish(TOCActivity.class);
        }
    }
}
