/*
 * Main-thread task that redraws the link preview after the shortening callback has replaced the
 * share link.
 */
package flipboard.activities;

final class RefreshShareRunnable implements Runnable {
    final ShortenCallback parent;
    RefreshShareRunnable(ShortenCallback parent) {
        this.parent = parent;
    }
    @Override public final void run() {
        parent.owner.updateLinkPreview(parent.owner.t());
    }
}
