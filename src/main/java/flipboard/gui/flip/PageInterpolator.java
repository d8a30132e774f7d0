package flipboard.gui.flip;

import android.view.animation.Interpolator;

/**
 * A two-part quadratic interpolation that switches curves at a split point on the interval 0...1.
 */
public final class PageInterpolator implements Interpolator {
    /** Split point. on the [0...1] x axes. */
    private final float splitPoint = 0.7f;

    /** Offset used by the second part of the curve. */
    private final float timeRemaining = (1 - this.splitPoint) / 2.0f;

    @Override
    public final float getInterpolation(float input) {
        float y;

        // Compares against the literal, so it must change together with splitPoint.
        if (input < 0.7) {
            // Polynomial part 1
            float x = input / this.splitPoint;
            // Part 1 rises from 0 to 1 at the split, e.g. input 0.35 gives x 0.5 and y 0.25.
            y = x * x;
        } else {
            // Polynomial part 2
            float x = input - 1 + this.timeRemaining;
            // With timeRemaining 0.15, input 0.7 gives 0.85 + 0.15 = 1.0, and input 1.0 gives 0.85
            // + 0.0225/0.15 = 1.0.
            y = (float) (1 - this.timeRemaining + (Math.pow(x, 2) * (1 / this.timeRemaining)));
        }

        return y;
    }
}
