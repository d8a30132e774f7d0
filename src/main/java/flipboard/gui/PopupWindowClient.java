/*
 * Chrome client that answers new-window requests with a fresh FLWebView.
 */
package flipboard.gui;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PopupWindowClient extends WebChromeClient {
    final FLWebView webView;

    PopupWindowClient(FLWebView webView) {
        this.webView = webView;
    }

    /**
     * The new view is handed back through the message's WebViewTransport and the message is sent;
     * returning true reports that a window was created.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        ((WebView.WebViewTransport) message.obj).setWebView(new FLWebView(this.webView.getContext()));
        message.sendToTarget();
        return true;
    }
}
