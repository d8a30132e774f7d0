/*
 * Runnable that pauses timers through the web view; WebView.pauseTimers is process-wide.
 */
package flipboard.gui;

final class PauseTimersTask implements Runnable {
    final FLWebView webView;

    PauseTimersTask(FLWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.pauseTimers();
    }
}
