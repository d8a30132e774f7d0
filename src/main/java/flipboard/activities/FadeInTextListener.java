/*
 * Once a preceding animation ends, replaces a text view's text and fades the new text in over 700
 * ms.
 */
package flipboard.activities;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import flipboard.gui.FLTextView;

final class FadeInTextListener implements Animation.AnimationListener {
    final ComposeFragment owner;
    final FLTextView view;
    final String text;
    FadeInTextListener(ComposeFragment owner, FLTextView view, String text) {
        this.owner = owner;
        this.view = view;
        this.text = text;
    }
    @Override public final void onAnimationStart(Animation animation) {
    }
    @Override public final void onAnimationEnd(Animation animation) {
        Animation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(700L);
        // Fill-after keeps the view at full opacity when the fade finishes instead of returning to
        // its earlier alpha.
        fadeInAnimation.setFillAfter(true);
        // The text is set before the fade starts, so the new value is what rises from alpha 0.
        view.setText(text);
        view.startAnimation(fadeInAnimation);
    }
    @Override public final void onAnimationRepeat(Animation animation) {
    }
}
