/*
 * A web view for the service login screen that keeps both FLWebView constructors as they are but
 * overrides applyTextZoom with an empty body, so the login page's text zoom is never adjusted.
 */
package flipboard.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import flipboard.gui.FLWebView;

/** An FLWebView that leaves its web settings unchanged. */
class ServiceLoginActivity$ServiceLoginWebView extends FLWebView {

    public ServiceLoginActivity$ServiceLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceLoginActivity$ServiceLoginWebView(Context context) {
        super(context);
    }

    @Override protected final void applyTextZoom(WebSettings settings) {
        // noop
    }

}
