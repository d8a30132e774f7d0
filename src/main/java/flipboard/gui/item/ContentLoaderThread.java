/*
 * Background thread that blocks on the owner's lock until onLayout sets contentReady or
 * onDetachedFromWindow clears attached. If the view is still attached, it then calls
 * applyPageSettings with its URL while still holding the lock.
 */
package flipboard.gui.item;

import flipboard.util.Logger2;

final class ContentLoaderThread extends Thread {
    final FlipMagView owner;
    final String url;

    ContentLoaderThread(FlipMagView owner, String name, String url) {
        super(name);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        synchronized (this.owner.lock) {
            // Wait until the view has been laid out or detached.
            while (!this.owner.contentReady && this.owner.attached) {
                try {
                    // An interrupt is only logged; the loop checks both flags again and goes back
                    // to waiting.
                    this.owner.lock.wait();
                } catch (InterruptedException e) {
                    Logger2.main.logException(e);
                }
            }
            if (this.owner.attached) {
                this.owner.applyPageSettings(this.url);
            }
        }
    }
}
