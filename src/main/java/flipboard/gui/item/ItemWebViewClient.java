/*
 * Routes link taps and JavaScript bridge calls from the web view of a RssDetailView. A link the
 * base client does not handle opens in an app that can view it, or otherwise in DetailActivity
 * with the URL passed as an extra. A bridge call of "showHTML" or "showImage" opens DetailActivity
 * with the HTML or the image URL, and after any bridge call the base does not handle, the page is
 * told the bridge is ready again. Load errors are ignored, and a finished page hides the owner's
 * loading view without animation.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.AndroidUtil;
import flipboard.util.FlipWebViewClient;
import flipboard.util.MimeTypes;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class ItemWebViewClient extends FlipWebViewClient {
    final RssDetailView owner;

    ItemWebViewClient(RssDetailView parent, Context context) {
        super(context);
        owner = parent;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!super.shouldOverrideUrlLoading(view, url)) {
            // Puts back a fragment marker that was encoded right after a slash, so "a.com/%23top"
            // becomes "a.com/#top". A "%23" that does not follow a slash is left as it is.
            final String fixedUrl = url.replaceAll("/%23", "/#");
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl));
            // If AndroidUtil reports that the view intent can be resolved, that intent is started;
            // otherwise the URL opens inside DetailActivity.
            if (AndroidUtil.isIntentResolvable(context, in)) {
                owner.getContext().startActivity(in);
            } else {
                owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("detail_open_url", fixedUrl));
            }
        }
        // Returning true means the web view never loads the tapped URL itself.
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (owner.loadingView.getVisibility() == View.VISIBLE) {
            owner.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final boolean handleBridgeCall(String url, WebView webView) throws UnsupportedEncodingException {
        if (!super.handleBridgeCall(url, webView)) {
            if (url.startsWith("//showHTML")) {
                // Encoded img markup marks a tap on an image, whose src is cut out below and
                // decoded before it is shown.
                if (url.contains("%3Cimg")) {
                    // Cuts the src attribute out of URL-encoded img markup: 9 is the length of
                    // "src%3D%22", and the end is the next "%22%20" (closing quote and space), or
                    // the next "%22" when src is the last attribute. If the src marker or its
                    // closing quote is missing, indexOf gives -1 and substring can throw.
                    final int srcStart = url.indexOf("src%3D%22") + 9;
                    int srcEnd = url.indexOf("%22%20", srcStart);
                    if (srcEnd < 0) {
                        srcEnd = url.indexOf("%22", srcStart);
                    }
                    final String imageUrl = url.substring(srcStart, srcEnd);
                    owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("detail_image_url", MimeTypes.decodeUrl(imageUrl)));
                    ((FlipboardActivity) owner.getContext()).overridePendingTransition(R.anim.detailEnter, R.anim.detailExit);
                } else {
                    // Passes the text after the "//showHTML?url=" prefix on still encoded, unlike
                    // the image paths.
                    owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("flipmag_show_html",
                            url.replace("//showHTML?url=", "")));
                }
            } else if (url.startsWith("//showImage")) {
                // Strips the prefix and decodes the rest as UTF-8, so "%2Fa.jpg" becomes "/a.jpg".
                // The owner's context must be a FlipboardActivity, or the cast on the next line
                // throws.
                final String imageUrl = URLDecoder.decode(url.replace("//showImage?url=", ""), "UTF-8");
                owner.getContext().startActivity(new Intent(owner.getContext(), DetailActivity.class).putExtra("detail_image_url", imageUrl));
                ((FlipboardActivity) owner.getContext()).overridePendingTransition(R.anim.detailEnter, R.anim.detailExit);
            }
            // Runs whether or not either prefix matched, so every call the base does not handle
            // re-arms the page's bridge.
            webView.loadUrl("javascript:FLBridge.setReady(true);");
        }
        return true;
    }

    @Override
    protected final boolean handleBridgeReady(String urlStr, WebView webView) throws UnsupportedEncodingException {
        if (!super.handleBridgeReady(urlStr, webView)) {
            // Marks the bridge ready whenever the base does not handle the ready call; true is
            // always returned.
            webView.loadUrl("javascript:FLBridge.setReady(true);");
        }

        return true;
    }

}
