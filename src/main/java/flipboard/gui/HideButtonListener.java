/*
 * Attached only to the cancel button's closing slide in ContentDrawerSearch.onClick; of the three
 * callbacks, only the end callback acts, setting the owner's button to GONE once the slide
 * finishes.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.Animation;

/** Hides the cancel button after slideRightCancelOut is animated off screen. */
final class HideButtonListener implements Animation.AnimationListener {
	final ContentDrawerSearch owner;

	HideButtonListener(ContentDrawerSearch owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.cancelButton.setVisibility(View.GONE);
	}
}
