/*
 * Clears the owner view's promptAnimating flag when the prompt's animation ends, so that another
 * prompt animation may start; start and repeat events are ignored.
 */
package flipboard.gui.item;

import android.view.animation.Animation;

/**
 * Once the service prompt has slid back in, another prompt animation may start.
 */
final class ShowPromptAnimationListener implements Animation.AnimationListener {
    final WebDetailView owner;

    ShowPromptAnimationListener(WebDetailView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only the end event clears the flag, so it stays set for the whole run of the animation.
        owner.promptAnimating = false;
    }
}
