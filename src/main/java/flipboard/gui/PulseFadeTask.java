/*
 * Runnable scheduled by PulseStartTask after the fade-in. It starts the pulse animation resource
 * on the hint's pulse view, using the hint's activity as context.
 */
package flipboard.gui;

import android.view.animation.AnimationUtils;

import flipboard.app.R;

final class PulseFadeTask implements Runnable {
    final PulseStartTask startTask;

    PulseFadeTask(PulseStartTask startTask) {
        this.startTask = startTask;
    }

    @Override
    public final void run() {
        this.startTask.hintView.pulseView.startAnimation(AnimationUtils.loadAnimation(this.startTask.hintView.activity, R.anim.pulse));
    }
}
