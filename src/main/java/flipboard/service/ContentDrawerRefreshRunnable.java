/*
 * Posted to the main handler by invalidate(); resolves image downloaders for the whole sections
 * list, then marks sections synced.
 */
package flipboard.service;

final class ContentDrawerRefreshRunnable implements Runnable {
    final ContentDrawerHandler handler;
    ContentDrawerRefreshRunnable(ContentDrawerHandler param1) {
        super();
        this.handler = param1;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        this.handler.resolveImages(this.handler.sections);
        this.handler.sectionsSynced = true;
    }
}
