/*
 * Runs off the main thread to read the stored local storage, subscribe the AdManager to preference
 * changes and work out the script URL. It then asks the content store for the script, with an
 * AdManagerScriptCallback that continues setup. With no app config or no script URL, the ad
 * manager is released and nothing is loaded.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.tracking.DownloadCache;

/**
 * Loads AdManager
 */
final class AdManagerLoadThread extends Thread {

    final AdManager owner;
    final Context context;

    AdManagerLoadThread(AdManager owner, String name, Context context) {
        super(name);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        String localStorageJson = owner.readLocalStorage();
        SharedPreferences prefs = FlipboardService.instance.prefs;
        // Registered before the config check, so the listener stays registered even when loading
        // stops.
        prefs.registerOnSharedPreferenceChangeListener(owner);

        if (owner.app.getAppConfig() == null || owner.app.getAppConfig().adManagerJSURLString == null) {
            owner.app.releaseAdManager();
            return;
        }

        // Developers can set admanager_location to serve a local copy of AdManager.
        String scriptUrl;
        if (prefs.getBoolean("use_local_admanager", false)) {
            scriptUrl = prefs.getString("admanager_location", "http://cdn.adhost.example/beta/adManager.js");
        } else {
            owner.app.getNetworkMonitor();
            scriptUrl = DownloadCache.rewriteUrl(owner.app.getAppConfig().adManagerJSURLString);
        }

        // scheme and host of the script URL
        final String baseUrl = scriptUrl.substring(0, scriptUrl.indexOf("/", scriptUrl.indexOf("//") + 2));

        WatchedFileListener fileCallback = new AdManagerScriptCallback(this, localStorageJson, prefs, baseUrl);

        owner.app.getOrCreateContentStore(scriptUrl, fileCallback);
    }
}
