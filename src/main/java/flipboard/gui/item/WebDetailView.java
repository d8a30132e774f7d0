/*
 * Shows a web page in an FLWebView under a detail action bar, with an optional service prompt
 * above it. Construction inflates the layout, where onInflated sets up the action bar and the
 * prompt, and then configures the web view with a DetailWebViewClient that shows and hides the
 * shared loadingView. Every load goes through an online check; when offline, it warns the user and
 * hides the loading view instead. Back presses step through web history with a debounce, scrolling
 * slides the prompt out of view or back in, and detaching from the window stops and destroys the
 * web view.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLWebView;
import flipboard.gui.ServicePromptView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.IconToast;
import flipboard.gui.ScrollListener;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;
import flipboard.app.R;

@SuppressWarnings("deprecation")
public final class WebDetailView extends InflateableDetailView implements ScrollListener {
    /**
     * Uptime in milliseconds of the last back press goBack accepted, used for its 400 ms debounce.
     */
    long lastBackTime;
    InflateableDetailView$DetailActionBar actionBar;
    FLWebView webView;
    ServicePromptView promptView;
    /**
     * Set when onScroll starts a prompt animation; while it is true, onScroll starts no other.
     */
    boolean promptAnimating;
    View loadingView;
    Logger2 log = Logger2.create("webdetailview");

    public WebDetailView(Activity activity) {
        super(activity, null);
        inflateLayout();
        initWebView();
    }

    public WebDetailView(Activity activity, FeedItem item) {
        super(activity, item);
        inflateLayout();
        // A "status" item, or an item with no domainUrl, gets no web view setup or load here, so
        // webView and loadingView stay null.
        if (!"status".equals(item.kind) && item.domainUrl != null) {
            initWebView();
            loadUrlIfOnline(item.domainUrl.toString());
        }
    }

    private void initWebView() {
        // The context must be an Activity, since it is cast here and passed as both context and
        // activity to the client.
        Activity activity = (Activity) getContext();
        webView = (FLWebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        loadingView = findViewById(R.id.loadingIndicator);
        webView.setWebViewClient(new DetailWebViewClient(this, activity, activity));
        // promptView is set only by onInflated when the prompt is actually shown, so the scroll
        // listener is attached only in that case.
        if (promptView != null) {
            webView.setScrollListener(this);
        }
    }

    public final void loadUrlWithOverview(String url, boolean bLoadWithOverview) {
        // Both settings take the same flag, so passing false turns off the wide viewport and
        // overview mode before the load.
        webView.getSettings().setUseWideViewPort(bLoadWithOverview);
        webView.getSettings().setLoadWithOverviewMode(bLoadWithOverview);
        loadUrlIfOnline(url);
    }

    private void loadUrlIfOnline(String url) {
        if (HttpNetworkClient.instance.isAvailable()) {
            webView.loadUrl(url);
        } else {
            // Offline, the URL is never loaded. The context must be a FlipboardActivity for the
            // warning toast.
            IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.offlineWarning));
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public final void loadHtml(String html) {
        if (HttpNetworkClient.instance.isAvailable()) {
            webView.loadData(html, "text/html", "utf-8");
        } else {
            IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.offlineWarning));
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when the view was built for a "status" item or an item without domainUrl.
        if (webView != null) {
            // Stop any pending load before releasing the web view
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.webDetailView;
    }

    @Override
    protected final void onInflated() {
        actionBar = (InflateableDetailView$DetailActionBar) this.findViewById(R.id.action_bar);
        actionBar.setHomeButton(true, false);
        actionBar.setSplitBar(true, false);
        actionBar.setBackgroundColor(getContext().getResources().getColor(R.color.actionBarBackground));
        ServicePromptView servicePromptView = (ServicePromptView) findViewById(R.id.servicePrompt);
        // show reports whether the prompt was displayed. Only then is the split bar turned off and
        // promptView kept, which onScroll and initWebView depend on.
        if (servicePromptView != null && item != null) {
            boolean bShow = servicePromptView.show(item.subtitleText);
            if (bShow) {
                actionBar.setSplitBar(false, false);
                this.promptView = servicePromptView;
            }
        }
    }

    public final boolean goBack() {
        boolean handled = false;
        FLActionBar ab = ((FlipboardActivity) getContext()).getFLActionBar();
        long now = SystemClock.uptimeMillis();
        // Goes back in web history only when no action bar menu is being chosen and at least
        // 400 ms have passed since the last accepted back; lastBackTime updates only when both
        // hold.
        if (!(ab != null && ab.isMenuSelecting() || now - lastBackTime < 400L)) {
            lastBackTime = now;
            if (this.webView != null && this.webView.canGoBack()) {
                webView.goBack();
                handled = true;
            }
        }
        // False when the press was debounced, a menu was being chosen, or there is no web history,
        // so the caller can handle back itself.
        return handled;
    }

    public final FLWebView getWebView() {
        return webView;
    }

    @Override
    public final void onScroll(FLWebView webView, float dy, float dx) {
        if (webView == this.webView && promptView != null) {
            // A scroll with dy < 0 while the prompt is visible slides the web view up by the
            // prompt's measured height over 300 ms. HidePromptAnimationListener takes over when
            // the animation ends.
            if (!promptAnimating && promptView.getVisibility() == View.VISIBLE && dy < 0) {
                promptAnimating = true;
                final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -promptView.getMeasuredHeight());
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setAnimationListener(new HidePromptAnimationListener(this, webView));
                webView.startAnimation(animation);
            } else if (!promptAnimating && promptView.getVisibility() != View.VISIBLE
                    && dy > 150 && dx == 0 && webView.getScrollY() == 0) {
                // Runs only for a downward drag of more than 150 with no horizontal movement while
                // the page is at the top. The prompt is made visible first, and the web view then
                // animates from minus the prompt height back to 0.
                promptAnimating = true;
                promptView.setVisibility(VISIBLE);
                final TranslateAnimation animation = new TranslateAnimation(0, 0, -promptView.getMeasuredHeight(), 0);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setAnimationListener(new ShowPromptAnimationListener(this));
                webView.setAnimation(animation);
            }
        }
    }
}
