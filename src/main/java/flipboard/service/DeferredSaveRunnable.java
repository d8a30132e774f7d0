/*
 * Saves the service's cookie store each time it is run, on whichever thread runs it.
 */
package flipboard.service;

final class DeferredSaveRunnable implements Runnable {
    final FlipboardService service;

    DeferredSaveRunnable(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.getCookieStore().saveCookies();
    }
}
