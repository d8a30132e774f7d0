/*
 * Runnable that clears the hint view's animations and animates it out, but only while the view
 * still has a parent; a detached hint is left alone.
 */
package flipboard.gui;

import android.view.ViewGroup;

final class PulseRemoveTask implements Runnable {
    final PulseHintView hintView;

    PulseRemoveTask(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        if (((ViewGroup) this.hintView.getParent()) != null) {
            PulseHintView.clearAnimations(this.hintView);
            this.hintView.animateOut();
        }
    }
}
