/*
 * Shows a paginated article page in a web view. The constructor builds the page URL, applies the
 * proxy and link preferences, wires the listeners, the JavaScript bridges and a
 * FlipMagWebViewClient, then starts a ContentLoaderThread. That thread waits on lock until
 * onLayout marks contentReady, then calls applyPageSettings, which measures the page, records size
 * stats and posts a PageScriptRunnable to inject the window settings and load the URL. hideLoading
 * clears the spinner and blockTouches later, and onDetachedFromWindow stops the web view and wakes
 * the waiting thread.
 */
package flipboard.gui.item;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.IconToast;
import flipboard.gui.flip.PaginatedDetailView;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageEvent;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.AdManager;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;
import flipboard.util.MimeTypes;
import flipboard.util.StringUtil;

import java.util.List;
import java.util.Map;

public final class FlipMagView extends PaginatedDetailView {
    public static final Logger2 LOG = Logger2.create("flipmag");
    /**
     * Last URL handed to the web view, set by PageScriptRunnable; logDebugInfo reads it.
     */
    String currentUrl;
    /**
     * Maps a link URL to its source magazine URL. It is created in onPageFinished, filled by
     * SourceMagazineCallback and read by shouldOverrideUrlLoading.
     */
    Map sourceMagazineUrls;
    // Links whose source magazine is looked up once the page has finished loading.
    List pendingUrls;
    /**
     * Usage tracker, fetched from the DetailActivity on the first applyPageSettings call; the
     * update-stats bridge command also writes into it.
     */
    UsageEvent stats;
    /**
     * Appended to the page URL unless the URL already contains it, so it never appears twice.
     */
    private String formFactorParam = "&formFactor=phone";
    /**
     * Monitor shared with ContentLoaderThread; it guards contentReady and is notified by onLayout
     * and onDetachedFromWindow.
     */
    final Object lock = new Object();
    /**
     * Set by onLayout, after which webView has a real width and height for applyPageSettings.
     */
    boolean contentReady = false;
    /**
     * Cleared on detach so the loader thread stops waiting and skips applyPageSettings.
     */
    boolean attached = true;
    /**
     * Turns on source-magazine lookups after page load and the redirect of mapped links.
     */
    boolean flipmagToFlipmagLinks = false;
    /**
     * Taken from the activity's service when the view is constructed; bridge commands forward ad
     * requests and scripts to it.
     */
    final AdManager adManager = activity.service.getAdManager();
    private final FeedItem feedItem;
    View loadingView;
    private SharedPreferences prefs;
    FLWebView webView;

    public FlipMagView(FlipboardActivity activity, FeedItem feedItem) {
        this(activity, feedItem, null);
    }

    public FlipMagView(FlipboardActivity activity, FeedItem feedItem, String url) {
        super(activity);
        this.feedItem = feedItem;
        inflate(activity, R.layout.flipmag_detail, this);
        actionBar = (InflateableDetailView$DetailActionBar) findViewById(R.id.action_bar);
        actionBar.setSplitBar(false, false);
        actionBar.setHomeButton(true, false);
        loadingView = actionBar.findViewById(R.id.loading_indicator);
        loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), 17432576));
        loadingView.setVisibility(0);
        // Touches stay blocked until hideLoading clears this flag.
        blockTouches = true;
        String magUrl;
        String kind;
        // An explicit url takes priority: each %26 becomes & and kind stays empty, so the web view
        // is always set up. Without a url, the feed item supplies both the kind and the URL.
        if (url != null) {
            magUrl = url.replaceAll("%26", "&");
            kind = "";
        } else {
            kind = feedItem.kind.toString();
            magUrl = feedItem.contentUrl.toString();
        }
        if (!magUrl.contains(this.formFactorParam)) {
            magUrl = magUrl + this.formFactorParam;
        }
        // Screen density truncated to two decimals, e.g. 2.625 gives floor(262.5)/100 = 2.62; it
        // converts device pixels to page units.
        pixelRatio = (float) (Math.floor((double) (100.0f * getResources().getDisplayMetrics().density)) / 100.0d);
        this.prefs = activity.prefs;
        // With the proxy preference on, a proxy on the default host only swaps in the beta path.
        // Any other proxy host wraps the page URL, with its default prefix removed, in that
        // proxy's articleproxy query.
        if (this.prefs.getBoolean("use_flipmag_proxy", false)) {
            String proxy = this.prefs.getString("flipmag_proxy_server", "http://cdn.reader.example/mag-beta/mag");
            if (proxy.contains("cdn.reader.example")) {
                magUrl = magUrl.replace("http://cdn.reader.example/mag", "http://cdn.reader.example/mag-beta/mag");
            } else {
                magUrl = (proxy + "/?url=tools/articleproxy/proxy.php%3Furl%3D") + magUrl.replace("http://cdn.reader.example/mag?url=", "");
            }
        }
        if (this.prefs.getBoolean("flipmag_to_flipmag_links", false)) {
            this.flipmagToFlipmagLinks = true;
        }
        // Status items skip the whole web view setup and leave webView null; onDetachedFromWindow
        // checks for that.
        if (!"status".equals(kind) && magUrl != null) {
            this.webView = (FLWebView) findViewById(R.id.flipmag_webview);
            this.webView.setOnTouchListener(new BlockingTouchListener(this));
            this.webView.setPictureListener(new NewPictureListener(this));
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setPadding(0, 0, 0, 0);
            this.webView.setScrollBarStyle(33554432);
            this.webView.setHapticFeedbackEnabled(false);
            // Long clicks are always consumed, so the web view's own long-press handling never
            // runs.
            this.webView.setOnLongClickListener(new LongClickBlocker(this));
            WebSettings settings = this.webView.getSettings();
            settings.setPluginState(WebSettings.PluginState.OFF);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // The cache mode changes only while the network client reports a connection.
            if (HttpNetworkClient.instance.isAvailable()) {
                settings.setCacheMode(2);
            }
            // Appends the OS release, SDK level, manufacturer and model to the default user agent.
            settings.setUserAgentString(settings.getUserAgentString() + "/" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")" + "/" + Build.MANUFACTURER + "/" + Build.MODEL);
            // Page scripts and the script in onPageFinished call the FLBridgeAndroid name.
            this.webView.addJavascriptInterface(new BridgeAndroid(this), "FLBridgeAndroid");
            this.webView.addJavascriptInterface(new ConsoleBridge(this), "console");
            registerView(this.webView);
            registerView(this);
            this.webView.setWebViewClient(new FlipMagWebViewClient(this, getContext()));
            this.webView.setOnTouchListener(new MoveTouchListener(this));
            // Loading waits on this thread because applyPageSettings needs the measured size of
            // the web view.
            new ContentLoaderThread(this, "FlipMagDetailView", magUrl).start();
        }
    }

    public final void applyPageSettings(String url) {
        String endOfArticleHTML = null;
        // Without a network, the spinner is hidden, a warning is shown and nothing is loaded.
        if (!HttpNetworkClient.instance.isAvailable()) {
            hideLoading();
            IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.no_network_error));
        } else {
            // Page units are device pixels divided by pixelRatio and rounded up, e.g. 1080 px at
            // 2.62 gives ceil(412.21) = 413.
            float pageWidth = (float) Math.ceil((double) (((float) this.webView.getWidth()) / pixelRatio));
            float pageHeight = (float) Math.ceil((double) (((float) this.webView.getHeight()) / pixelRatio));
            // Converts the rounded page height back to device pixels; drawView and
            // NewPictureListener use it as the scroll step for one page.
            this.canvasHeight = pageHeight * pixelRatio;
            if (this.stats == null) {
                this.stats = ((DetailActivity) getContext()).getUsageTracker();
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            boolean landscape = pageWidth > pageHeight;
            this.stats.data.set("screensize", StringUtil.format("%dx%d", Integer.valueOf(dm.widthPixels), Integer.valueOf(dm.heightPixels)));
            // Ratios are long side over short side, as chosen by the page orientation, e.g.
            // 1080x1920 in portrait gives 1920/1080 = 1.78.
            float f = landscape ? ((float) dm.widthPixels) / ((float) dm.heightPixels) : ((float) dm.heightPixels) / ((float) dm.widthPixels);
            this.stats.data.set("screensize-aspectratio", StringUtil.format("%.2f", Float.valueOf(f)));
            f = landscape ? ((float) this.webView.getWidth()) / ((float) this.webView.getHeight()) : ((float) this.webView.getHeight()) / ((float) this.webView.getWidth());
            String webviewAspectRatio = StringUtil.format("%.2f", Float.valueOf(f));
            this.stats.data.set("websize", StringUtil.format("%dx%d", Integer.valueOf(this.webView.getWidth()), Integer.valueOf(this.webView.getHeight())));
            this.stats.data.set("websize-aspectratio", webviewAspectRatio);
            this.stats.data.set("viewport", StringUtil.format("%dx%d", Integer.valueOf((int) pageWidth), Integer.valueOf((int) pageHeight)));
            this.stats.data.set("viewport-aspectratio", StringUtil.format("%.2f", Float.valueOf(landscape ? pageWidth / pageHeight : pageHeight / pageWidth)));
            StringBuilder message = new StringBuilder();
            message.append("window.flipboardPageSizes = {landscape: {width:").append(pageWidth).append(", height:").append(pageHeight).append("},").append("portrait: {width:").append(pageWidth).append(", ").append("height:").append(pageHeight).append("}};");
            message.append("window.flipboardMagazine = true;");
            message.append("window.flipboardCloseAction = true;");
            message.append("window.flipboardSignalTapToClose = true;");
            message.append("window.flipboardNeedsPageReady = true;");
            message.append("window.flipboardBridgeEnabled = true;");
            message.append("window.flipboardShowImageEnabled = true;");
            message.append("window.flipboardNativeFlip = true;");
            message.append("window.flipboardUsageEnabled = true;");
            message.append("window.flipboardUseClickEventsInsteadOfTaps = true;");
            message.append("window.flipboardAudio = true;");
            // The action bar height is given in page units, its pixel height divided by
            // pixelRatio.
            message.append("window.flipboardSocialBarHeight = ").append(this.actionBar.getHeight() / pixelRatio).append(";");
            // Ads default to on exactly when isProductionBuild is true, unless the preference says
            // otherwise.
            if (this.prefs.getBoolean("enable_ads", SettingsActivity.isProductionBuild)) {
                message.append("window.flipboardAdManagerEnabled = true;");
            }
            if (this.prefs.getBoolean("show_hitrects_for_ads", false)) {
                message.append("window.flipboardShowClickRect = true;");
            }
            // Status and end-of-article HTML are filled in only for one service id whose config is
            // cached. In every other case the status becomes null and the HTML is left out.
            String subscriptionStatus = null;
            if (this.feedItem != null && this.feedItem.subtitleText != null && this.feedItem.subtitleText.equals("nytimes") && FlipboardService.instance.getServiceConfig(this.feedItem.subtitleText).isCached) {
                subscriptionStatus = FlipboardService.instance.getSession().getNytimesStatus();
            }
            // A non-empty status is emitted as a single-quoted JavaScript string; a null or empty
            // status becomes null.
            message.append("window.flipboardServiceSubscriptionStatus = ").append(subscriptionStatus != null && subscriptionStatus.length() > 0 ? "'" + subscriptionStatus + "'" : "null").append(";");
            if (this.feedItem != null && this.feedItem.subtitleText != null && this.feedItem.subtitleText.equals("nytimes")) {
                Article service = FlipboardService.instance.getServiceConfig(this.feedItem.subtitleText);
                if (service.isCached) {
                    endOfArticleHTML = FlipboardService.instance.getSession().getServiceUrl(service);
                }
            }
            if (endOfArticleHTML != null && endOfArticleHTML.length() > 0) {
                // The HTML is escaped before being wrapped in double quotes, so the assignment
                // stays a valid JavaScript string.
                message.append("window.flipboardEndOfArticleHTML = ").append("\"" + MimeTypes.escapeJsString(endOfArticleHTML) + "\"").append(";");
            }
            // This method runs on ContentLoaderThread, so the web view calls are posted to the
            // main thread.
            FlipboardService.instance.runOnMainThread(new PageScriptRunnable(this, message, url));
        }
    }

    /**
     * Sizes every child to fill this view, then marks content ready and wakes the loader waiting
     * on lock. This runs on every layout pass, and the flag simply stays true.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int l = getChildCount();
        while (true) {
            l--;
            if (l < 0) {
                break;
            }
            getChildAt(l).layout(0, 0, right - left, bottom - top);
        }
        synchronized (this.lock) {
            this.contentReady = true;
            this.lock.notify();
        }
    }

    /**
     * Called on pagination finish, on load errors and when there is no network. It posts to the UI
     * thread when called from another thread, and it always clears blockTouches.
     */
    final void hideLoading() {
        if (this.loadingView != null && this.loadingView.getVisibility() == 0) {
            if (activity.service.isOnMainThread()) {
                this.loadingView.setVisibility(8);
            } else {
                activity.runOnUiThread(new HideLoadingRunnable(this));
            }
        }
        this.blockTouches = false;
    }

    /**
     * Stops loading and clears attached before notifyAll, so a loader still waiting for layout
     * wakes up, sees false and skips applyPageSettings; only then is the web view destroyed.
     */
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.webView != null) {
            this.webView.stopLoading();
        }
        this.attached = false;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    public final void logDebugInfo() {
        String url = this.currentUrl;
        float contentHeight = this.contentHeight;
        float pixelDeviceRatio = this.pixelRatio;
        int resX = getWidth();
        float resY = this.canvasHeight;
        StringBuilder append = new StringBuilder().append("-- Flipmag --\n").append("url: ").append(url).append("\n").append("contentHeight: ").append(contentHeight).append("\n").append("pixelDeviceRatio: ").append(pixelDeviceRatio).append("\n").append("resolution: w - ").append(resX).append(" h - ").append(resY);
        Logger2 logger2 = Logger2.main;
    }

    public final void dumpHtml() {
        this.webView.loadUrl("javascript:FLBridgeAndroid.dumpHTML(document.getElementsByTagName('html')[0].innerHTML)");
    }

    /**
     * Sends the page's HTML to the parseHTML bridge; it is called after pagination finishes when
     * flipmag-to-flipmag links are on.
     */
    public final void parseHtml() {
        this.webView.loadUrl("javascript:FLBridgeAndroid.parseHTML(document.getElementsByTagName('html')[0].innerHTML)");
    }

    /**
     * Snapshot of one page: the action bar, then the web view clipped below the bar and shifted up
     * by snapshotPage times canvasHeight, e.g. page 2 at 1800 starts at y 3600.
     */
    public final void drawView(Canvas canvas) {
        this.actionBar.draw(canvas);
        canvas.clipRect(0, this.actionBar.getHeight(), canvas.getWidth(), canvas.getHeight());
        canvas.translate(0.0f, (-this.canvasHeight) * ((float) this.snapshotPage));
        this.webView.draw(canvas);
    }

    @Override
    public final void onPause() {
        resetPages();
        super.onPause();
    }
}
