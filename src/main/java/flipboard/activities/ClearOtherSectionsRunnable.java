/*
 * Finishes every open SectionActivity instance except the one it holds, then removes the
 * should_finish_other_section_activites extra from that activity's intent.
 */
package flipboard.activities;

final class ClearOtherSectionsRunnable implements Runnable {
    final SectionActivity activity;

    ClearOtherSectionsRunnable(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FlipboardActivity.forEachInstance(SectionActivity.class,
                new FinishOtherSectionCallback(this));
        activity.getIntent().removeExtra("should_finish_other_section_activites");
    }
}
