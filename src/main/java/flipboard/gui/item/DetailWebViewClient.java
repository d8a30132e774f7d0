/*
 * Drives the web view inside a WebDetailView. Taps on links load in that same view. The owner's
 * loading indicator fades in when a page starts and fades out when a page finishes or fails. Each
 * fade is guarded by a visibility check, so it plays only when the indicator actually changes
 * state, and repeated callbacks do not restart it. The activity is used only as the context for
 * loading the fade animations.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import flipboard.util.FlipWebViewClient;

final class DetailWebViewClient extends FlipWebViewClient {
    /**
     * The owner whose loadingView these callbacks show and hide; that view must already be found
     * before any page loads.
     */
    final WebDetailView detailView;
    final Activity activity;

    DetailWebViewClient(WebDetailView parent, Context context, Activity activity) {
        super(context);
        detailView = parent;
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("file://") && !super.shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
        if (detailView.loadingView.getVisibility() == View.GONE) {
            detailView.loadingView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
            detailView.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (detailView.loadingView.getVisibility() == View.VISIBLE) {
            detailView.loadingView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            detailView.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (detailView.loadingView.getVisibility() == View.VISIBLE) {
            detailView.loadingView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            detailView.loadingView.setVisibility(View.GONE);
        }
    }

}
