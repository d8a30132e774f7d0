/*
 * Decides for each URL whether a web view loads it. Schemes the view renders itself return false,
 * and bridge URLs lose their prefix and run through the overridable hook chain. Other schemes go
 * to handleCustomScheme and then to an ACTION_VIEW intent. Every hook here returns false, so
 * subclasses supply the behaviour.
 */
package flipboard.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

/**
 * The WebViewClient of the app's web views. Web pages load in the view itself (the subclass
 * decides); the scripts in a page talk to the app through "flbridge:" URLs, which never load;
 * links with any other scheme (mailto:, market:, a magazine's "flipmag:" ...) first go to
 * handleCustomScheme and are otherwise handed to the app that takes them.
 *
 * A bridge URL carries a message after the scheme, either a call such as
 * "flbridge://showImage?url=..." or a command such as "flbridge:reload-section-ads"; the page
 * says its bridge is loaded with "flbridge://bridge-ready". The message goes to handleUrl, which
 * hands the ready message to handleBridgeReady and the others to handleBridgeCall, and that to
 * handleBridgeCommand. Each hook returns true when it handled the message.
 */
public class FlipWebViewClient extends WebViewClient {

    /**
     * Shared "webview" logger; like every logger except main, it prints nothing until switched on.
     */
    protected static final Logger2 LOG = Logger2.create("webview");

    static final String BRIDGE_SCHEME = "flbridge:";

    /**
     * Matched against the bridge message after the scheme is cut, so it starts with the two
     * slashes.
     */
    static final String BRIDGE_READY = "//bridge-ready";

    protected final Context context;

    /** Whether links to other apps are opened; a hidden web view opens none. */
    private final boolean openLinks;

    public FlipWebViewClient(Context context) {
        this(context, true);
    }

    public FlipWebViewClient(Context context, boolean openLinks) {
        this.context = context;
        this.openLinks = openLinks;
    }

    /**
     * True when the URL was dealt with here, false for a web page the view may load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        int colon = url.indexOf(':');
        String scheme = colon > 0 ? url.substring(0, colon + 1).toLowerCase() : "";
        // These schemes, and URLs with no scheme, are left for the view to load.
        if (scheme.equals("http:") || scheme.equals("https:") || scheme.equals("file:") || scheme.equals("about:")
                || scheme.equals("data:") || scheme.equals("javascript:") || scheme.equals("")) {
            return false;
        }
        try {
            if (scheme.equals(BRIDGE_SCHEME)) {
                // The message passed on begins right after "flbridge:", e.g.
                // "//showImage?url=...". An unhandled one is only logged, and true is still
                // returned so the view never navigates to it.
                if (!handleUrl(url.substring(BRIDGE_SCHEME.length()), view)) {
                    LOG.info("unhandled bridge message: %s", url);
                }
                return true;
            }
            if (handleCustomScheme(url.substring(colon + 1), view)) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            LOG.logException(e);
            return true;
        }
        if (openLinks) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Starting an activity from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOG.warning("no app for %s", url);
            }
        }
        return true;
    }

    /**
     * A link with a scheme of its own, given without the scheme, e.g. "//audio?..." for
     * "flipmag://audio?...".
     */
    protected boolean handleCustomScheme(String url, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * A bridge message, the URL without its scheme.
     */
    protected boolean handleUrl(String url, WebView view) throws UnsupportedEncodingException {
        // Prefix match, so "//bridge-ready?x=1" also counts as the ready message.
        if (url.startsWith(BRIDGE_READY)) {
            return handleBridgeReady(url, view);
        }
        return handleBridgeCall(url, view);
    }

    /**
     * The page's bridge is loaded and waits to be told the app is ready.
     */
    protected boolean handleBridgeReady(String url, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * A call or command from the page's script.
     */
    protected boolean handleBridgeCall(String url, WebView view) throws UnsupportedEncodingException {
        // By default every call is treated as a command; a subclass overriding this can parse
        // calls first and pass the rest on.
        return handleBridgeCommand(url, view);
    }

    protected boolean handleBridgeCommand(String message, WebView view) throws UnsupportedEncodingException {
        return false;
    }
}
