/*
 * Receives network state events, stores the connected flag, and posts itself to the main thread,
 * where run enables or disables the page's refresh button.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;
import flipboard.util.Callback;

/**
 * Told of each change of the network state: the page's refresh button is enabled only while the
 * network is up. The buttons are changed on the main thread.
 */
final class TOCPageNetworkCallback implements Callback, Runnable {
    final TOCPage page;
    /**
     * Written on the event's thread and read in run on the main thread; if several events arrive
     * before run, the latest value is used.
     */
    private volatile boolean connected;

    TOCPageNetworkCallback(TOCPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object sender, Object connected, Object wifi) {
        // The second argument must be a non-null Boolean, or the cast and unboxing throw.
        this.connected = (Boolean) connected;
        FlipboardService.instance.runOnMainThread(this);
    }

    @Override
    public final void run() {
        if (page.refreshButton != null) {
            page.refreshButton.setEnabled(connected);
        }
    }
}
