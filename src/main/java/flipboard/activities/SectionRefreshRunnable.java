/*
 * Runnable that asks the activity's current section to save itself through saveIfDirty.
 */
package flipboard.activities;

final class SectionRefreshRunnable implements Runnable {
    final SectionActivity activity;

    SectionRefreshRunnable(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.section.saveIfDirty();
    }
}
