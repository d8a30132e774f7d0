/*
 * Runnable that brings a pulse hint on screen. Unless the hint is marked animated, it fades the
 * pulse view in over 550 ms and then hands off to PulseFadeTask. In every case it slides the
 * bubble in from the hint's side, records the show time, and can dim the backdrop.
 */
package flipboard.gui;

import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.app.R;
import flipboard.service.FlipboardService;

final class PulseStartTask implements Runnable {
    final PulseHintView hintView;

    PulseStartTask(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        if (!this.hintView.hintInfo.isAnimated) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(550);
            alphaAnimation.setFillBefore(true);
            this.hintView.pulseView.startAnimation(alphaAnimation);
            // Delayed by the fade-in's own duration of 550 ms, so the pulse animation starts as
            // the fade ends.
            FlipboardService.instance.runDelayed(alphaAnimation.getDuration(), new PulseFadeTask(this));
            this.hintView.pulseView.setVisibility(0);
            // lineSpacing scales the background alpha: a value of 0.5 gives (int) 127.5 = 127.
            this.hintView.pulseView.getBackground().setAlpha((int) (this.hintView.hintInfo.lineSpacing * 255.0f));
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this.hintView.activity, this.hintView.onLeft ? R.anim.bubbleFromLeft : R.anim.bubbleFromRight);
        loadAnimation.setDuration(550);
        loadAnimation.setFillBefore(true);
        this.hintView.bubbleView.startAnimation(loadAnimation);
        this.hintView.bubbleView.setVisibility(0);
        // Wall-clock time at which the bubble was shown.
        this.hintView.shownAt = System.currentTimeMillis();
        // A zoom of 0 or below leaves the backdrop untouched; a zoom of 0.4 gives a black backdrop
        // with alpha (int) 102.0 = 102.
        if (this.hintView.hintInfo.zoom > 0.0f) {
            PulseHintView pulseHintView = this.hintView;
            int alpha = (int) (this.hintView.hintInfo.zoom * 255.0f);
            pulseHintView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        }
    }
}
