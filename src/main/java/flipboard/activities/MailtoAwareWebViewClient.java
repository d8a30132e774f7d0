/*
 * WebView client that loads every non-mailto URL in the same WebView and returns true to claim it.
 * mailto: links are passed to the parent FlipWebViewClient's handling.
 */
package flipboard.activities;

import android.content.Context;
import android.webkit.WebView;

import flipboard.util.FlipWebViewClient;

final class MailtoAwareWebViewClient extends FlipWebViewClient {
    final LightBoxHintActivity activity;

    MailtoAwareWebViewClient(LightBoxHintActivity lightBoxHintActivity, Context context) {
        super(context);
        this.activity = lightBoxHintActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // startsWith is case-sensitive, so a link starting with MAILTO: is loaded in the WebView.
        if (str.startsWith("mailto:")) {
            return super.shouldOverrideUrlLoading(webView, str);
        }
        webView.loadUrl(str);
        return true;
    }
}
