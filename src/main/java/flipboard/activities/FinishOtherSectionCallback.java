/*
 * Consumer given each SectionActivity instance by ClearOtherSectionsRunnable. It finishes each one
 * except the activity that owns that runnable.
 */
package flipboard.activities;

import flipboard.util.ObjectConsumer;

final class FinishOtherSectionCallback implements ObjectConsumer {
    final ClearOtherSectionsRunnable runnable;

    FinishOtherSectionCallback(ClearOtherSectionsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void accept(Object obj) {
        SectionActivity activity = (SectionActivity)obj;
        // Identity comparison keeps the requesting activity alive.
        if (activity != runnable.activity) {
            activity.finish();
        }
    }
}
