/*
 * Runnable that captures the arguments of a loadDataWithBaseURL call so the load can run later on
 * the web view.
 */
package flipboard.gui;

final class LoadDataTask implements Runnable {
    final String baseUrl;
    final String data;
    final String mimeType;
    final String encoding;
    final String historyUrl;
    final FLWebView webView;

    LoadDataTask(FLWebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.webView = webView;
        this.baseUrl = baseUrl;
        this.data = data;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
    }

    @Override
    public final void run() {
        // Arguments follow the platform order: base URL, data, MIME type, encoding, history URL.
        this.webView.loadDataWithBaseURL(this.baseUrl, this.data, this.mimeType, this.encoding, this.historyUrl);
    }
}
