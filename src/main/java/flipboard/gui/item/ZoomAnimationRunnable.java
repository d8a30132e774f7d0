/*
 * Animates the detail view's matrix from one scale and translation to another over 200 ms,
 * reposting itself to the view each frame until done. Each frame rebuilds the matrix from scratch
 * as scale then translate and pushes it to the image view.
 */
package flipboard.gui.item;

import android.view.animation.Interpolator;

final class ZoomAnimationRunnable implements Runnable {
	final ImageDetailView detailView;
	final float targetX;
	final float targetY;
	final float startX;
	final float startY;
	final float startScale;
	final float endScale;
	final Interpolator interpolator;
	final float targetScale;
	long startTime;

	ZoomAnimationRunnable(ImageDetailView detailView, Interpolator interpolator, float start, float end, float tx, float ty, float oldTx, float oldTy) {
		this.detailView = detailView;
		// Used as the duration in milliseconds.
		targetScale = 200f;
		this.interpolator = interpolator;
		// Given the order in which ImageDetailView.animateMatrix passes its arguments, startScale
		// ends up holding the target scale and endScale the initial one; x and y follow the same
		// pattern, with targetX and targetY as the targets.
		startScale = start;
		endScale = end;
		targetX = tx;
		startX = ty;
		targetY = oldTx;
		startY = oldTy;
		startTime = System.currentTimeMillis();
	}

	@Override
	public final void run() {
		float progress = Math.min(1f, (System.currentTimeMillis() - startTime) / targetScale);
		float adjusted = interpolator.getInterpolation(progress);
		// At 100 ms progress is 0.5, which the accelerate-decelerate curve maps to 0.5, so going
		// from 1x to 4x gives 1 + 0.5 * 3 = 2.5.
		float scale = adjusted * (startScale - endScale);
		float tx = adjusted * (targetX - startX);
		float ty = adjusted * (targetY - startY);

		detailView.matrix.reset();
		detailView.matrix.postScale(endScale + scale, endScale + scale);
		detailView.matrix.postTranslate(startX + tx, startY + ty);
		detailView.imageView.setImageMatrix(detailView.matrix);

		// At progress 1 it stops, having set the exact target.
		if (progress < 1f) {
			detailView.post(this);
		}
	}
}
