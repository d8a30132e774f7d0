/*
 * Runnable that loads one URL into the web view when run, so the load can be posted instead of
 * called directly.
 */
package flipboard.gui;

final class LoadUrlTask implements Runnable {
    final String url;
    final FLWebView webView;

    LoadUrlTask(FLWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        this.webView.loadUrl(this.url);
    }
}
