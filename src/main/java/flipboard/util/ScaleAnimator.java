/*
 * Interpolates a Scalable's scale linearly, the base Animator calling applyValue with the
 * progress.
 */
package flipboard.util;

/**
 * Animates a Scalable from its current scale to the given one; it starts as it is created, and
 * replaces a scale animation still running on the same view.
 */
public final class ScaleAnimator extends Animator {

    private final float fromScale;

    private final float toScale;

    public ScaleAnimator(Scalable target, float toScale, int duration) {
        super(target, duration);
        // Read at construction, so the animation begins where the view is now, even in the middle
        // of an earlier one.
        this.fromScale = target.getScale();
        this.toScale = toScale;
        start();
    }

    /**
     * From 1.0 to 2.0, a progress of 0.25 sets 1.25.
     */
    @Override
    void applyValue(float progress) {
        ((Scalable) target).setScale(fromScale + (toScale - fromScale) * progress);
    }
}
