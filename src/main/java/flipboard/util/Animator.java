/*
 * Base class for time-driven animations. start first drops any registered animation of the same
 * class on the same target, then registers this one with one shared background thread. That thread
 * drives applyValue on the main thread with progress up to 1.
 */
package flipboard.util;

import android.graphics.Rect;

public abstract class Animator {
    static final Rect tempRect = new Rect();


    final int duration;
    Object target;
    boolean running;
    long startTime;

    static AnimatorThread animatorThread = new AnimatorThread();

    Animator(Object target, int duration) {
        this.target = target;
        this.duration = duration;
    }

    public final void start() {
        schedule();
        animatorThread.addAnimation(this);
    }

    // drops any pending animation of the same class on the same target
    protected void schedule() {
        animatorThread.removeAnimation(this);
    }

    protected final float computeProgress(long currentTime) {
        // A zero duration finishes at once. At 480 ms into a 500 ms animation the progress is 0.96
        // and is kept; at 495 ms it is 0.99 and is snapped to 1.
        float progress = (duration == 0 ? 1: (float) (currentTime - startTime) / duration);
        // always finish a little bit early.
        if (progress > .98f) {
            progress = 1;
        }
        return progress;
    }

    abstract void applyValue(float progress);

}
