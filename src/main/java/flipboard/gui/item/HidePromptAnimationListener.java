/*
 * Ends the slide that moves the web view over the service prompt. When the animation finishes, the
 * prompt becomes GONE and the web view's animation is cleared, so the view is drawn without the
 * animation's transform. The owner's promptAnimating flag is then reset to false.
 */
package flipboard.gui.item;

import android.view.View;
import android.view.animation.Animation;

import flipboard.gui.FLWebView;

/**
 * Once the web view has slid up over the service prompt, the prompt is hidden and the web view
 * takes its place without the animation's offset.
 */
final class HidePromptAnimationListener implements Animation.AnimationListener {
    final WebDetailView owner;
    final FLWebView webView;

    HidePromptAnimationListener(WebDetailView owner, FLWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.promptView.setVisibility(View.GONE);
        webView.clearAnimation();
        owner.promptAnimating = false;
    }
}
