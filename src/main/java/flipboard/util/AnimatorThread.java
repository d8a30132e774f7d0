/*
 * Background thread, started by its own constructor, that posts an AnimationTask to the main
 * thread about every 33 ms while animations are registered, and blocks in wait() when there are
 * none. addAnimation stamps the start time and wakes the thread with notify; removeAnimation drops
 * animations that match both target and class. Both registration methods synchronize on the thread
 * object, which the frame loop also locks while waiting.
 */
package flipboard.util;

import flipboard.service.FlipboardService;

import java.util.ArrayList;

final class AnimatorThread extends Thread {


    final ArrayList<Animator> animations = new ArrayList<Animator>();

    AnimatorThread() {
        super("FLAnimatorThread");
        start();
    }

    final synchronized void removeAnimation(Animator animation){
        for (int i = animations.size() - 1; i >= 0; i--) {
            Animator o = animations.get(i);
            if (o.target == animation.target && o.getClass() == animation.getClass()) {
                animations.remove(i);
            }
        }
    }

    final synchronized void addAnimation(Animator animation){
        if (animation.running) {
            throw new IllegalStateException("animation " + animation + " already running");
        }
        animation.running = true;
        animation.startTime = System.currentTimeMillis();
        animations.add(animation);
        notify();
    }

    public final void run() {
        long time = System.currentTimeMillis();
        for(;;) {
            FlipboardService.instance.runOnMainThread(new AnimationTask(this, time));
            // next frame is due 33 ms after the previous one
            long targetTime = time + 33;
            try {
                synchronized (this) {
                    if (animations.size() == 0) {
                        wait();
                    } else {
                        time = System.currentTimeMillis();
                        if (targetTime > time) {
                            // Waits only for the rest of the 33 ms slot, so a slow frame leads
                            // straight to the next post; a notify from addAnimation can also end
                            // the wait early.
                            wait(targetTime - time);
                        }
                    }
                }
                time = System.currentTimeMillis();
            } catch (InterruptedException ex) {
                break;
            }
        }
    }





}
