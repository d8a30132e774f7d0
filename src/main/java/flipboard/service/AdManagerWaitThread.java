/*
 * Blocks on the AdManager's monitor until markLoaded sets loaded and calls notifyAll, then posts
 * its task to the main thread.
 */
package flipboard.service;

import flipboard.util.Logger2;

/**
 * Thread used to wait until AdManager has finished initialization
 */
final class AdManagerWaitThread extends Thread {

    final AdManager owner;
    final Runnable task;

    AdManagerWaitThread(AdManager owner, String name, Runnable task) {
        super(name);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            // loaded is re-checked after every wakeup, 60-second timeout or interrupt, so the task
            // runs only once loaded is true; if that never happens, the thread keeps waiting.
            while (!owner.loaded) {
                try {
                    owner.wait(60 * 1000);
                } catch (InterruptedException e) {
                    Logger2.main.error(e);
                }
            }
        }
        owner.app.runOnMainThread(task);
    }

}
