/*
 * WebViewClient for VideoActivity. When a page finishes it closes the loading dialog with id 0 and
 * attaches the web view to the container. Every link is loaded in the same web view, and key
 * events are claimed instead of being handled by the WebView.
 */
package flipboard.activities;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class VideoWebViewClient extends WebViewClient {
    final VideoActivity activity;

    VideoWebViewClient(final VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(final WebView webView, final String s) {
    }

    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        try {
            // dismissDialog throws IllegalArgumentException when dialog 0 was never shown through
            // the activity, which can happen when several pages finish loading.
            this.activity.dismissDialog(0);
        } catch (IllegalArgumentException e) {
            // The dialog was already removed.
        }
        // The web view is attached only once. Adding a view that already has a parent would throw
        // IllegalStateException.
        if (this.activity.webView != null && this.activity.webView.getParent() == null) {
            this.activity.container.addView(this.activity.webView);
        }
    }

    @Override
    public final void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
    }

    @Override
    public final void onReceivedError(final WebView webView, final int n, final String s, final String s2) {
    }

    @Override
    public final boolean shouldOverrideKeyEvent(final WebView webView, final KeyEvent keyEvent) {
        // Returning true keeps every key event from the WebView, so the host handles keys such as
        // Back.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        // The URL is loaded in the same web view instead of in another app, and returning true
        // stops the default handling.
        webView.loadUrl(s);
        return true;
    }
}
