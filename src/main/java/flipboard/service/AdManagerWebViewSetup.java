/*
 * Runs on the main thread to build the hidden web view. It reuses or creates the client, installs
 * the JavaScript bridge under the name "console" and creates the callback hub tied to the client.
 * It then runs the globals URL and loads the downloaded script inside a page whose base URL is the
 * script's host.
 */
package flipboard.service;

import flipboard.gui.FLWebView;
import flipboard.util.AppListenerHub;

final class AdManagerWebViewSetup implements Runnable {

    private final AdManagerScriptCallback callback;
    private final StringBuilder script;
    private final String html;


    AdManagerWebViewSetup(AdManagerScriptCallback callback, StringBuilder script, String html) {
        this.callback = callback;
        this.script = script;
        this.html = html;
    }

    @Override
    public final void run() {
        AdManager am = callback.owner.owner;
        am.webView = new FLWebView(callback.owner.context, false);
        if (am.webViewClient == null) {
            am.webViewClient = new AdWebViewClient(am, callback.owner.context);
        }
        am.webView.setWebViewClient(am.webViewClient);

        am.webView.addJavascriptInterface(am.jsInterface != null ? am.jsInterface : new AdManagerRef(am), "console");

        // A new hub is made on every setup, so callbacks registered through an earlier hub are no
        // longer reachable from it.
        am.listeners = new AppListenerHub(am.webViewClient);
        am.webView.loadUrl(script.toString());
        // The downloaded script is embedded in a page loaded relative to baseUrl
        am.webView.loadDataInternal(callback.baseUrl, "<html><head><script type=\"text/javascript\">"
                + html
                + "</script></head></html>", "text/html", "utf-8", null, true);
    }
}
