package flipboard.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageEvent;
import flipboard.json.JsonReader;
import flipboard.model.ItemBundle;
import flipboard.service.User;
import flipboard.util.Logger2;
import flipboard.util.MimeTypes;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

final class ServiceLoginWebViewClient extends WebViewClient {
    final ServiceLoginActivity activity;
    final long startTime;
    final User service;
    final FLWebView webView;

    ServiceLoginWebViewClient(ServiceLoginActivity activity, long startTime,
            User adapterService, FLWebView webView) {
        this.activity = activity;
        this.startTime = startTime;
        this.service = adapterService;
        this.webView = webView;
    }

    ////////////////////////////////////////////////////////////////////////////
    // WebViewClient methods

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, so while the activity is not resumed every URL is consumed and the web
        // view loads nothing.
        boolean rval = true;
        if (activity.resumed) {
            Logger2 logger = ServiceLoginActivity.log;
            Object[] logArgs = {url};
            // The loading dialog is shown for every URL, including ones handed back to the web
            // view, and onPageFinished dismisses it.
            activity.showLoadingDialog();
            String prefix = "flipboard://yoyo?json=";
            if (url.startsWith(prefix)) {
                try {
                    // Everything after the prefix is URL-decoded and then parsed as the user info
                    // bundle.
                    String json = url.substring(prefix.length());
                    ItemBundle itemBundle = new JsonReader(MimeTypes.decodeUrl(json))
                            .readUserInfo();
                    // On success, the activity receives the root result and a configure event logs
                    // the elapsed time. For example, a startTime of 1000 ms and a current time of
                    // 4500 ms log 3500.
                    if (itemBundle.success) {
                        activity.onLoginSucceeded(itemBundle.getRoot());
                        UsageEvent.logConfigure("login", null,
                                System.currentTimeMillis() - startTime, activity.serviceName, null,
                                "web");
                    }
                    else if (itemBundle.errorcode == 1103) {
                        Logger2 errorLogger = ServiceLoginActivity.log;
                        Object[] errorArgs = {activity.serviceName, itemBundle};
                        activity.finish();
                    }
                    else {
                        String errorText;
                        if (itemBundle.errormessage != null) {
                            errorText = itemBundle.errormessage.toString();
                        }
                        else {
                            errorText = activity.getResources().getString(R.string.login_error_message);
                        }
                        activity.showErrorDialog(errorText);
                    }
                }
                catch (IOException e) {
                    ServiceLoginActivity.log.error(e);
                }
            }
            else if ("nytimes".equals(activity.serviceName)) {
                try {
                    URL urlObject = new URL(url);
                    // Only a path ending in success.html is rerouted. Its query string becomes the
                    // url parameter of the nytimes callback, which is loaded here while the
                    // original URL is consumed.
                    if (urlObject.getPath().endsWith("success.html")) {
                        url = activity.service.buildStaticUrl("/v1/users/nytimesCallback", service,
                                "url", urlObject.getQuery());
                        webView.loadUrl(url);
                    }
                    else {
                        // Other nytimes pages load normally.
                        rval = false;
                    }
                }
                catch (MalformedURLException e) {
                    ServiceLoginActivity.log.warn(e);
                    rval = false;
                }
            }
            else {
                rval = false;
            }
        }
        return rval;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger2 logger = ServiceLoginActivity.log;
        Object[] logArgs = {url};
        if (activity.resumed) {
            // Pages that start while the activity is not resumed are not counted.
            HttpNetworkClient.instance.addRequestOverhead(url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Logger2 logger = ServiceLoginActivity.log;
        Object[] logArgs = {url};
        // Timers are resumed only while the service reports that it is syncing.
        if (activity.service.isSyncing()) {
            webView.resumeTimers();
        }
        if (activity.resumed) {
            // Closes the dialog tagged loading, but only while the activity is resumed.
            activity.dismissDialog("loading");
        }
    }
}
