/*
 * Ignores what the event carries and, on the main thread, hands the page the service's current
 * session so it shows the user's name and picture again.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;
import flipboard.util.Callback;

/**
 * Told of each change of the user: the page shows the user's name and picture again, on the main
 * thread.
 */
final class TOCPageUserCallback implements Callback, Runnable {
    final TOCPage page;

    TOCPageUserCallback(TOCPage page) {
        this.page = page;
    }

    @Override
    public final void onEvent(Object user, Object event, Object data) {
        FlipboardService.instance.runOnMainThread(this);
    }

    @Override
    public final void run() {
        // The session is read when run executes, not when the event came.
        page.updateUserInfo(FlipboardService.instance.getSession());
    }
}
