/*
 * WebView that, when built, enables JavaScript and DOM storage, adjusts the user agent, copies
 * cookies from the session's account sections and applies the saved font size. loadUrl and
 * loadDataInternal refuse to load while the network is unavailable, repost themselves to the main
 * thread when called elsewhere, and pass URLs through DownloadCache.rewriteUrl before loading. The
 * pause state of the timers is shared through the service's syncing flag, and window visibility
 * drives pause and resume. Moves of the first pointer are reported to an optional ScrollListener
 * as finger and scroll deltas.
 */
package flipboard.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.ItemKey;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FLWebView extends WebView {

    public static final Logger2 LOG = Logger2.create("FLWebView");

    /**
     * Shared FlipboardService instance, read for app config, session, prefs, thread checks and the
     * syncing flag.
     */
    private final FlipboardService config;
    /**
     * When true, failures and blocked offline loads show a warning toast; the XML constructor sets
     * false and the single-argument constructor true.
     */
    private boolean showErrors;

    public FLWebView(Context context, AttributeSet attr) {
        super(context, attr);
        this.config = FlipboardService.instance;
        this.showErrors = false;
        setupWebView();
    }

    public FLWebView(Context context, boolean showErrors) {
        super(context);
        this.config = FlipboardService.instance;
        this.showErrors = showErrors;
        setupWebView();
    }

    public FLWebView(Context context) {
        this(context, true);
    }

    private void setupWebView() {
        setWebChromeClient(new PopupWindowClient(this));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (config.getAppConfig().advertiseUserAgent) {
            settings.setUserAgentString(StringUtil.format("%s Flipboard/%s", settings.getUserAgentString(), FlipboardApplication.instance.getVersionString()));
        }
        // Makes sure the agent mentions Android, e.g. "Foo" becomes "Foo, Android".
        if (!settings.getUserAgentString().contains("Android")) {
            settings.setUserAgentString(settings.getUserAgentString() + ", Android");
        }
        try {
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            // Each section with a non-null value yields the cookie "key=type; domain=value", set
            // for that value as the URL; the store is synced once per account whose section list
            // is non-null.
            for (Account account : (Collection<Account>) config.getSession().accounts.values()) {
                List<ItemKey> sections = account.getSections();
                if (sections != null) {
                    for (ItemKey section : sections) {
                        if (section.value != null) {
                            String cookieValue = StringUtil.format("%s=%s; domain=%s", section.key, section.type, section.value);
                            cookieManager.setCookie(section.value, cookieValue);
                        }
                    }
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception ex) {
            Logger2.main.error(ex);
            if (showErrors) {
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.unable_to_show_tweet_try_later));
            }
            ((FlipboardActivity) getContext()).finish();
            return;
        }

        // Set the text size from the settings.
        applyTextZoom(settings);
    }

    protected void applyTextZoom(WebSettings settings) {
        SharedPreferences prefs = config.prefs;
        // From Ice Cream Sandwich on, the stored percent (default 100) goes straight to
        // setTextZoom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(prefs.getInt("font_size",100));
        } else {
            // Older platforms only have coarse sizes: 125 and 150 both become LARGER, 75 and 80
            // both SMALLER, and an unlisted value such as 110 leaves the text size unchanged.
            switch (prefs.getInt("font_size",100)) {
                case 200:
                    settings.setTextSize(WebSettings.TextSize.LARGEST);
                    break;
                case 150:
                    settings.setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case 125:
                    settings.setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case 100:
                    settings.setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case 50:
                    settings.setTextSize(WebSettings.TextSize.SMALLEST);
                    break;
                case 80:
                    settings.setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case 75:
                    settings.setTextSize(WebSettings.TextSize.SMALLER);
                    break;
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        // Offline, only javascript: URLs go through; anything else returns, with a toast if
        // showErrors is set.
        if (!HttpNetworkClient.instance.isAvailable() && !url.startsWith("javascript:")) {
            if (showErrors)
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.no_connection_try_later));
            return;
        }
        // Off the main thread, the URL is reposted through LoadUrlTask and this call returns at
        // once.
        if (!config.isOnMainThread()) {
            config.runOnMainThread(new LoadUrlTask(this, url));
            return;
        }

        config.getNetworkMonitor();
        url = DownloadCache.rewriteUrl(url);

        Map<String, String> headers = new HashMap<String, String>();
        // The app header joins version, device model and OS version with hyphens; Accept-Language
        // uses the default locale's toString form, such as en_US.
        headers.put("X-Flipboard-App", StringUtil.format("%s-%s-%s", FlipboardApplication.instance.getVersionString(), FlipboardApplication.instance.getDeviceModel(), FlipboardApplication.instance.getOsVersion()));
        headers.put("Accept-Language", Locale.getDefault().toString());
        try {
            if (config.getAppConfig().advertiseReferer) {
                headers.put("Referer", config.getAppConfig().webViewRefererString.toString());
            }
            super.loadUrl(url, headers);
            // If the syncing flag shows the timers paused, a load restarts them so the page's
            // scripts run.
            if (config.isSyncing()) {
                resumeTimers();
            }
        } catch (NullPointerException ex) {
            LOG.error(ex);
            if (showErrors) {
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.unable_to_show_tweet_try_later));
            }
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Public data loads never get the offline pass; only direct callers of loadDataInternal
        // can set allowOffline.
        loadDataInternal(baseUrl, data, mimeType, encoding, historyUrl, false);
    }

    public final void loadDataInternal(String baseUrl, String data, String mimeType, String encoding, String historyUrl, boolean allowOffline) {
        // allowOffline lets inline data load with no network; without it the call returns, with a
        // toast if showErrors is set.
        if (!HttpNetworkClient.instance.isAvailable() && !allowOffline) {
            if (showErrors)
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.no_connection_try_later));
            return;
        }
        if (!config.isOnMainThread()) {
            config.runOnMainThread(new LoadDataTask(this, baseUrl, data, mimeType, encoding, historyUrl));
            return;
        }
        try {
            config.getNetworkMonitor();
            baseUrl = DownloadCache.rewriteUrl(baseUrl);
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (NullPointerException ex) {
            Logger2.main.error(ex);
            if (showErrors)
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.unable_to_show_tweet_try_later));
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // GONE pauses the view and the timers, VISIBLE resumes both, and INVISIBLE changes
        // nothing. onPause and onResume are looked up by reflection; if that fails, the error is
        // logged and the timers still change.
        if (visibility == View.GONE) {
            try {
                Method onPause = WebView.class.getMethod("onPause");
                onPause.invoke(this);
            } catch (Exception e) {
                Logger2.main.error(e);
            }
            pauseTimers();
        } else if (visibility == View.VISIBLE) {
            try {
                Method onResume = WebView.class.getMethod("onResume");
                onResume.invoke(this);
            } catch (Exception e) {
                Logger2.main.error(e);
            }
            resumeTimers();
        }
    }

    @Override
    public void resumeTimers() {
        // Off the main thread the work is reposted through ResumeTimersTask and nothing changes in
        // this call.
        if (!config.isOnMainThread()) {
            config.runOnMainThread(new ResumeTimersTask(this));
        } else {
            // WebView timers are process-wide, so the syncing flag records whether they are
            // paused: resume acts only when the flag is set and clears it, and pause acts only
            // when it is clear and sets it. Two views going GONE therefore pause once, and one
            // view becoming VISIBLE resumes them for all views.
            if (config.isSyncing()) {
                super.resumeTimers();
                config.setSyncing(false);
            }
        }
    }

    @Override
    public void pauseTimers() {
        if (!config.isOnMainThread()) {
            config.runOnMainThread(new PauseTimersTask(this));
        } else {
            if (!config.isSyncing()) {
                super.pauseTimers();
                config.setSyncing(true);
            }
        }
    }

    /**
     * Receives drag reports, set through setScrollListener; null means nothing is reported.
     */
    private ScrollListener listener;
    /**
     * Raw screen Y and scroll offset captured at ACTION_DOWN serve as the baselines for each move
     * report; both reset to 0 on ACTION_UP.
     */
    private float downRawY;
    private float downScrollY;
    public final void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events whose action index isn't 0 go straight to WebView without being tracked.
        if (event.getActionIndex() != 0)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                downRawY = downScrollY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null && downRawY >= 0) {
                    // Reports finger travel and scroll travel since the touch began, e.g. down at
                    // raw 500 with scroll 0, then a move to raw 450 with scroll 50, gives
                    // onScroll(this, -50, 50).
                    listener.onScroll(this, event.getRawY() - downRawY, getScrollY() - downScrollY);
                }
                break;
        }
        // Tracking never consumes the event; WebView still handles every touch.
        return super.onTouchEvent(event);
    }

}
