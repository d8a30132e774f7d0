/*
 * Runnable that resumes timers through the web view; WebView.resumeTimers is process-wide.
 */
package flipboard.gui;

final class ResumeTimersTask implements Runnable {
    final FLWebView webView;

    ResumeTimersTask(FLWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.resumeTimers();
    }
}
