/*
 * Runs one frame on the main thread: each registered animation computes its progress at the
 * frame's time and applies it. An animation is removed once it finishes or after it throws.
 */
package flipboard.util;

final class AnimationTask
implements Runnable {
    final AnimatorThread thread;
    final long startTime;

    AnimationTask(AnimatorThread thread, long startTime) {
        this.thread = thread;
        this.startTime = startTime;
    }

    public final void run() {
        // Iterates backward so that removing index i leaves the lower indices still to be visited
        // unchanged.
        for (int i = thread.animations.size() - 1; i >= 0; i--) {
            Animator o = (Animator) thread.animations.get(i);
            float value = o.computeProgress(startTime);
            try {
                o.applyValue(value);
            } catch (Throwable ex) {
                Log.main.error("error in animation: %-E", ex);
                value = 1;
            }
            if (value >= 1) {
                thread.animations.remove(i);
            }
        }
    }
}
