/*
 * Routes navigation and page-to-native messages for FlipMagView. onPageFinished asks the page to
 * report its scroll height and, when flipmag links are on, starts a source-magazine lookup for
 * each pending URL. shouldOverrideUrlLoading then opens a mapped link as a magazine article and
 * any other link as a URL in DetailActivity. handleBridgeCommand takes messages the parent leaves
 * unhandled, refreshes the content height, and dispatches on the message prefix to pagination,
 * media viewers, snapshots, stats, social bar styles and ad manager calls.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.VideoActivity;
import flipboard.app.R;
import flipboard.tracking.UsageEvent;
import flipboard.json.JsonReader;
import flipboard.service.FlipboardService;
import flipboard.util.FlipWebViewClient;
import flipboard.util.MimeTypes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class FlipMagWebViewClient extends FlipWebViewClient {
    final FlipMagView owner;

    public FlipMagWebViewClient(FlipMagView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The script first checks that the bridge and its setContentHeight exist, so pages without
        // the bridge do nothing.
        String cs = "javascript:if(typeof FLBridgeAndroid !== \"undefined\"){if(FLBridgeAndroid.setContentHeight){FLBridgeAndroid.setContentHeight(document.body.scrollHeight)}}";
        this.owner.webView.loadUrl(cs);
        if (this.owner.flipmagToFlipmagLinks && this.owner.pendingUrls != null && !this.owner.pendingUrls.isEmpty()) {
            for (String u : (List<String>) this.owner.pendingUrls) {
                // The map is created before the first lookup so each SourceMagazineCallback has a
                // map to lock and write into.
                if (this.owner.sourceMagazineUrls == null) {
                    this.owner.sourceMagazineUrls = new HashMap();
                }
                SourceMagazineCallback callback = new SourceMagazineCallback(this.owner, u);
                // The service receives the encoded URL, while the callback keeps the raw URL as
                // its map key.
                FlipboardService.instance.openUrl(FlipboardService.instance.getSession(), MimeTypes.encodeUrl(u), callback);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A load error ends the loading state, so the spinner goes away and touches are no longer
        // blocked.
        this.owner.hideLoading();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links containing flipCart=1 increase the service's frozen count before any other
        // handling.
        if (url != null && url.contains("flipCart=1")) {
            FlipboardService.instance.incrementFrozenCount();
        }
        // Links the parent does not handle open in a new DetailActivity. A link with a known
        // source magazine loads that magazine article when flipster and flipmag links are both on;
        // any other link opens its URL as is. Returning true keeps this web view on its current
        // page.
        if (!super.shouldOverrideUrlLoading(view, url)) {
            if (FlipboardService.instance.flipsterEnabled && this.owner.flipmagToFlipmagLinks && this.owner.sourceMagazineUrls != null && this.owner.sourceMagazineUrls.containsKey(url)) {
                this.owner.getContext().startActivity(new Intent(this.owner.getContext(), DetailActivity.class).putExtra("flipmag_load_article", (String) this.owner.sourceMagazineUrls.get(url)));
            } else {
                this.owner.getContext().startActivity(new Intent(this.owner.getContext(), DetailActivity.class).putExtra("detail_open_url", url));
            }
        }
        return true;
    }

    @Override
    protected final boolean handleCustomScheme(String url, WebView view) throws UnsupportedEncodingException {
        // Handles only //audio URLs the parent leaves. The text after audioURL= (9 characters) is
        // decoded and opened with an audio VIEW intent, then the page is told that playback
        // finished and the play is logged.
        if (!super.handleCustomScheme(url, view) && url.startsWith("//audio")) {
            url = URLDecoder.decode(url.substring(url.indexOf("audioURL=") + 9), "UTF-8");
            Intent playIntent = new Intent();
            playIntent.setAction("android.intent.action.VIEW");
            playIntent.setDataAndType(Uri.parse(url), "audio/*");
            this.owner.getContext().startActivity(playIntent);
            view.loadUrl("javascript:FLAudioPlaybackDidFinish()");
            UsageEvent.logEventValue("audio play", "sourceURL", url);
        }
        return true;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    protected final boolean handleBridgeCommand(String message, WebView view) throws UnsupportedEncodingException {
        if (!super.handleBridgeCommand(message, view)) {
            // Every command first refreshes the content height: the web view content height times
            // pixelRatio, rounded up, e.g. 1500 at 2.62 gives 3930.
            this.owner.setContentHeight((int) Math.ceil((double) (this.owner.webView.getContentHeight() * this.owner.pixelRatio)));
            // Pagination finish ends loading and marks the pages ready. With flipmag links on, it
            // also requests the page HTML through parseHtml.
            if (message.equals("pagination-did-finish")) {
                this.owner.hideLoading();
                this.owner.onPagesReady();
                if (this.owner.flipmagToFlipmagLinks) {
                    this.owner.parseHtml();
                }
            } else if (message.startsWith("//log?msg=")) {
                message = message.substring("//log?msg=".length());
                URLDecoder.decode(message, "UTF-8");
            } else if (message.startsWith("//play-video")) {
                String uri = message.substring("//play-video".length());
                String scheme = "video";
                if (uri.endsWith(".mp4") || uri.contains("html5")) {
                    scheme = "h264";
                }
                Uri videoUri = Uri.parse("flvideo://" + scheme + uri);
                Intent i = new Intent(this.owner.getContext(), VideoActivity.class);
                i.putExtra("uri", videoUri);
                this.owner.getContext().startActivity(i);
            } else if (message.startsWith("//showHTML")) {
                // The HTML URL is passed on as received, without the decoding the image URL gets.
                this.owner.getContext().startActivity(new Intent(this.owner.getContext(), DetailActivity.class).putExtra("flipmag_show_html", message.replace("//showHTML?url=", "")));
            } else if (message.startsWith("//showImage")) {
                String str = URLDecoder.decode(message.replace("//showImage?url=", ""), "UTF-8");
                this.owner.getContext().startActivity(new Intent(this.owner.getContext(), DetailActivity.class).putExtra("detail_image_url", str));
                ((FlipboardActivity) this.owner.getContext()).overridePendingTransition(R.anim.image_enter, R.anim.image_exit);
            } else if (message.startsWith("//update-pagecount?pageCount=")) {
                try {
                    int N = Integer.parseInt(message.substring("//update-pagecount?pageCount=".length()));
                    this.owner.webView.loadUrl("javascript:FLBridgeAndroid.setContentHeight(document.body.scrollHeight)");
                } catch (NumberFormatException nfe) {
                    LOG.logException(nfe);
                }
            } else if (message.startsWith("//update-pageindex?pageIndex=")) {
                try {
                    int pageIndex = Integer.parseInt(message.substring("//update-pageindex?pageIndex=".length()));
                } catch (NumberFormatException nfe2) {
                    LOG.logException(nfe2);
                }
            } else if (message.startsWith("//update-snapshot?pageIndex=")) {
                try {
                    int index = Integer.parseInt(message.substring("//update-snapshot?pageIndex=".length()));
                    this.owner.updateSnapshot(index);
                } catch (NumberFormatException nfe22) {
                    LOG.logException(nfe22);
                }
            } else if (message.startsWith("//update-stats?stats=")) {
                try {
                    JsonReader stats = new JsonReader(URLDecoder.decode(message.substring("//update-stats?stats=".length()), "UTF-8"));
                    this.owner.stats.data.set("magStats", stats.readValue());
                } catch (IOException ex) {
                    LOG.logException(ex);
                }
            } else if (message.startsWith("//set-socialbar-styles?barstyles=")) {
                try {
                    JSONObject barStyles = new JSONObject(URLDecoder.decode(message.substring("//set-socialbar-styles?barstyles=".length()), "UTF-8"));
                    Iterator<String> pages = barStyles.keys();
                    while (pages.hasNext()) {
                        String page = (String) pages.next();
                        this.owner.socialBarStyles.put(Integer.parseInt(page), barStyles.get(page).toString());
                    }
                } catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            } else if (message.startsWith("//request-jsonp?url=")) {
                String s = URLDecoder.decode(message.substring("//request-jsonp?url=".length()), "UTF-8");
                if (this.owner.adManager != null) {
                    this.owner.adManager.fetchAds(s);
                }
            } else if (message.startsWith("//execute-admanager-script?method=")) {
                // Runs only when the ad manager is ready. It parses method, context, optional args
                // and callback, e.g. method=m&context=c&args=a%20b&callback=cb gives m, c, "a b"
                // and cb.
                if (this.owner.adManager != null && this.owner.adManager.isReady()) {
                    int contextIndex = message.indexOf("&context=", "//execute-admanager-script?method=".length());
                    String method = message.substring("//execute-admanager-script?method=".length(), contextIndex);
                    int argsIndex = message.indexOf("&args=", contextIndex + "&context=".length());
                    contextIndex += "&context=".length();
                    String context = argsIndex >= 0 ? message.substring(contextIndex, argsIndex) : message.substring(contextIndex);
                    String callbackName = null;
                    int callbackIndex = message.indexOf("&callback=");
                    String args = null;
                    if (argsIndex >= 0) {
                        argsIndex += "&args=".length();
                        args = callbackIndex >= 0 ? message.substring(argsIndex, callbackIndex) : message.substring(argsIndex);
                        // Only args is URL-decoded; method, context and the callback name are used
                        // exactly as received.
                        args = URLDecoder.decode(args, "UTF-8");
                    }
                    if (callbackIndex >= 0) {
                        callbackName = message.substring("&callback=".length() + callbackIndex);
                    }
                    // The context becomes the callback's object name and the method its expected
                    // name; the callback name tells it which page function to call.
                    this.owner.adManager.callJavascript(method, context, args, new JsonpCallback(this, context, method, callbackName));
                }
            } else if (message.startsWith("reload-section-ads")) {
                if (this.owner.adManager != null) {
                    this.owner.adManager.reloadAds();
                }
            }
        }
        return true;
    }
}
