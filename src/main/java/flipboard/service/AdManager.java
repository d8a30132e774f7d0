/*
 * Hosts the ad JavaScript in a hidden web view and drives it by loading javascript: URLs, with
 * results coming back through listener hubs. Construction registers the instance and two fixed ad
 * slots. A load thread reads the stored local storage, fetches the script and sets up the web
 * view, and markLoaded then sets loaded and wakes threads blocked on this object's monitor. Calls
 * that need the script either run on the main thread once loaded is true or go to a thread that
 * waits for it. The fullscreen preference resets the size and the chosen slot, and local storage
 * is pulled back from the page and written to a private file.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.gui.FLWebView;
import flipboard.util.AppListenerHub;
import flipboard.util.Callback;
import flipboard.util.ListenerHub;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Loads the AdManager javascript into a hidden WebView and communicates with it.
 */
public final class AdManager extends ListenerHub implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final Logger2 log = Logger2.create("admanager");

    /**
     * Points at the most recently constructed AdManager; each constructor call overwrites it.
     */
    public static AdManager instance;

    /**
     * App-private file that keeps the page's local storage JSON between runs; readLocalStorage
     * reads it and writeLocalStorage replaces it.
     */
    private static final String LOCAL_STORAGE_FILENAME = "admanager_localstorage.json";

    final FlipboardService app = FlipboardService.instance;

    final Object lock = new Object();

    /**
     * Set by markLoaded; callJavascript drops calls while it is false, and the wait threads block
     * on this object's monitor until it turns true.
     */
    boolean loaded;

    private Context context;

    /**
     * Set by markPageReady and cleared by a fullscreen change; isReady needs it together with a
     * chosen adSlot.
     */
    boolean pageReady;
    List<AdSlot> adSlots;
    /**
     * First non-zero size given to setAspectSize, with 0 meaning unset; AdManagerScriptCallback
     * divides height by width to get the aspect ratio.
     */
    public int width, height;

    /**
     * Set by a fullscreen change so that the next qualifying setAspectSize call is swallowed
     * instead of storing a size.
     */
    private boolean skipNextPreferenceChange;

    /**
     * Counts scheduleLocalStorageRequest calls and goes back to 0 on the 20th.
     */
    int reloadCount;
    /**
     * Holds callbacks passed to callJavascript; AdManagerWebViewSetup creates it, so it is null
     * until the web view exists.
     */
    AppListenerHub listeners;
    /**
     * Index of the slot chosen before the last fullscreen reset, or 0 if there was none.
     */
    int lastAdSlotId;
    /**
     * Currently chosen slot; loadSectionAds does nothing while it is null.
     */
    AdSlot adSlot;

    /**
     * Pending timer task; while it is non-null, scheduleLocalStorageRequest schedules nothing new.
     */
    TimerTask reloadTask;

    FLWebView webView;
    AdWebViewClient webViewClient;
    /**
     * If set, setup reuses it as the console bridge; otherwise setup installs a new AdManagerRef.
     */
    AdManagerRef jsInterface;

    static void startLoadThread(AdManager adManager, Context context) {
        new AdManagerLoadThread(adManager, "admanager", context).start();
    }

    static void persistLocalStorage(AdManager adManager, String localStorage) throws IOException {
        adManager.writeLocalStorage(localStorage);
    }

    /**
     * Gives the session's NYTimes status only when the section's service is exactly "nytimes"; a
     * null section or any other service gives null, which ChooseSectionAdsTask passes as
     * JavaScript null.
     */
    static String forcedContentUrn(Section section) {
        return section != null && "nytimes".equals(section.getService()) ? FlipboardService.instance.getSession().getNytimesStatus() : null;
    }

    /**
     * Always returns false, the new value of loaded.
     */
    static boolean clearLoaded(AdManager adManager) {
        adManager.loaded = false;
        return false;
    }

    // Every 20th call asks for local storage right away; otherwise a request is scheduled in 15 seconds unless one is pending.
    static void scheduleLocalStorageRequest(AdManager adManager) {
        adManager.reloadCount++;
        // Calls 1 to 19 either schedule a task or find one pending. On call 20, any pending task
        // is cancelled, so the immediate request is not followed by a second one 15 seconds later.
        if (adManager.reloadCount == 20) {
            if (adManager.reloadTask != null) {
                adManager.reloadTask.cancel();
                adManager.reloadTask = null;
            }
            adManager.requestLocalStorage();
            adManager.reloadCount = 0;
        } else if (adManager.reloadTask == null) {
            adManager.reloadTask = new AdManagerReloadTask(adManager);
            FlipboardService.instance.timer.schedule(adManager.reloadTask, 15000L);
        }
    }

    // Wakes up threads waiting for AdManager to load
    static void markLoaded(AdManager adManager) {
        // The unsynchronized check skips locking once loaded is set; the write and notifyAll
        // happen under the monitor AdManagerWaitThread waits on, which notifyAll requires.
        if (!adManager.loaded) {
            synchronized (adManager) {
                adManager.loaded = true;
                adManager.notifyAll();
            }
        }
    }

    static TimerTask clearReloadTask(AdManager adManager) {
        adManager.reloadTask = null;
        return null;
    }

    static boolean markPageReady(AdManager adManager) {
        adManager.pageReady = true;
        return true;
    }

    /**
     * Builds the two fixed slots with indexes 1 and 2.
     */
    public AdManager(Context contextArg) {
        context = contextArg;
        instance = this;

        adSlots = new ArrayList<AdSlot>();
        adSlots.add(new AdSlot(this, 1, 640, 920, "portraitImageAspectRatio144", "portraitBoundsAspectRatio144"));
        adSlots.add(new AdSlot(this, 2, 740, 1200, "portraitImageAspectRatio162", "portraitBoundsAspectRatio162"));
    }

    /**
     * pageFlips becomes the task's page index. Before load, a wait thread blocks until markLoaded
     * and then posts the task to the main thread; after load it is posted straight away.
     */
    public final void loadSectionAds(Section section, int pageFlips, int numberOfAds) {
        if (adSlot != null) {
            ChooseSectionAdsTask runnable = new ChooseSectionAdsTask(this, section, pageFlips, numberOfAds);
            if (!loaded) {
                new AdManagerWaitThread(this, "admanager-loadlock", runnable).start();
            } else {
                app.runOnMainThread(runnable);
            }
        }
    }

    // These correspond to AdManager's javascript API
    public final void callJavascript(String jsFunction, String thisJSON, String argsJSON, Callback callback) {
        // Before load, the call is dropped entirely and its callback is never registered.
        if (loaded) {
            if (callback != null) {
                listeners.addListener(callback);
            }
            // Both JSON strings are inserted verbatim, so they must be valid JavaScript
            // expressions; for example "f", "null" and "[1]" give javascript:f.apply(null, [1]).
            String url = StringUtil.format("javascript:%s.apply(%s, %s)", jsFunction, thisJSON, argsJSON);
            webView.loadUrl(url);
        }
    }

    public final void removeListener(Callback callback) {
        // A listener of addListener is in this hub; a callJavascript callback is in listeners,
        // which exists once the ad page is set up.
        super.removeListener(callback);
        if (listeners != null) {
            listeners.removeListener(callback);
        }
    }

    //
    // AdManager-specific methods
    //

    // Asks AdManager to send its local storage data over the bridge
    final void requestLocalStorage() {
        webView.loadUrl("javascript:FLDefaultAdManager.getLocalStorageDataOverBridge();");
    }

    public final void fetchAds(String service) {
        FlipboardService.instance.getNetworkMonitor().get(service, true).addObserver(new AdsMetadataCallback(this, service));
    }

    /**
     * Only notifies this hub's listeners with RELOAD_SECTION_ADS and does not touch the web view.
     */
    public final void reloadAds() {
        notifyListeners(AdEvent.RELOAD_SECTION_ADS, null);
    }

    public static boolean isHitRectsEnabled() {
        FlipboardService app = FlipboardService.instance;
        return app.prefs.getBoolean("show_hitrects_for_ads", false);
    }

    /**
     * Works like loadSectionAds but without the adSlot check, using ReadyWaitThread while not
     * loaded.
     */
    public final void loadAdsForSection(Section section) {
        Runnable r = new WillEnterSectionRunnable(this, section);
        if (!loaded) {
            new ReadyWaitThread(this, r).start();
        } else {
            app.runOnMainThread(r);
        }
    }

    // AdManager API
    public final void markSectionAdViewed(AdSlotInfo adSlotInfo) {
        // Unlike callJavascript, these calls don't check loaded and need webView to be non-null;
        // adSlotInfo.json is inserted as a raw JavaScript expression.
        webView.loadUrl(StringUtil.format("javascript:FLDefaultAdManager.markSectionAdViewed(%s)", adSlotInfo.json));
    }

    // AdManager API
    public final void didInteractWithAd(AdSlotInfo adSlotInfo, String interactType) {
        // interactType sits between double quotes without escaping, so it must not contain a
        // double quote.
        webView.loadUrl(StringUtil.format("javascript:FLDefaultAdManager.didInteractWithAd(%s, \"%s\")", adSlotInfo.json, interactType));
    }

    // AdManager API
    public final void didFlipPastPageIndex(int index) {
        webView.loadUrl(StringUtil.format("javascript:FLDefaultAdManager.didFlipPastPageIndex(%s)", index));
    }

    // AdManager API
    public final void didFlipToPageIndex(int index) {
        webView.loadUrl(StringUtil.format("javascript:FLDefaultAdManager.didFlipToPageIndex(%s)", index));
    }

    public final boolean isReady() {
        return pageReady && adSlot != null;
    }

    // Stores the first non-zero size, then chooses an ad slot.
    public final void setAspectSize(int widthArg, int heightArg, Context ctxArg) {
        // only set values if not set already
        if ((width == 0 || height == 0) && widthArg != 0 && heightArg != 0) {
            // After a fullscreen change, the first qualifying call is swallowed and width and
            // height stay 0, so the next call with a non-zero size is the one stored.
            if (skipNextPreferenceChange) {
                skipNextPreferenceChange = false;
            } else {
                // Set them then ask for a new ad slot
                width = widthArg;
                height = heightArg;
                // Slot selection is posted to the main handler rather than run inline.
                app.postToMainHandler(new ChooseAdSlotRunnable(this, ctxArg));
            }
        }
    }

    @Override
    public final synchronized void addListener(Callback callback) {
        super.addListener(callback);
        // A listener added after load is told ADMANAGER_LOADED at once; listeners already
        // registered are not notified again.
        if (loaded) {
            notifyListener(callback, AdEvent.ADMANAGER_LOADED, null);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Switching fullscreen resets the size and the chosen ad slot.
        if (key.equals("fullscreen")) {
            width = height = 0;
            // The old slot's index is saved before adSlot is cleared; with pageReady false,
            // isReady stays false until a new slot and page are ready.
            lastAdSlotId = adSlot != null ? adSlot.index : 0;
            adSlot = null;
            pageReady = false;
            skipNextPreferenceChange = true;
        }
    }

    public final void pauseWebView() {
        // Both methods do nothing while the app is syncing, leaving the web view running.
        if (webView != null && !app.isSyncing()) {
            webView.pauseTimers();
        }
    }

    public final void destroyWebView() {
        if (webView != null && !app.isSyncing()) {
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            // Cleared so that later pauseWebView and destroyWebView calls do nothing.
            webView = null;
        }
    }

    // Writes the local storage JSON to a private file
    private void writeLocalStorage(String localStorage) throws IOException {
        // MODE_PRIVATE overwrites the file. A write error is logged rather than thrown, but
        // failures to open or close the file reach the caller.
        FileOutputStream fos = context.openFileOutput(LOCAL_STORAGE_FILENAME, Context.MODE_PRIVATE);
        try {
            fos.write(localStorage.getBytes());
        } catch (IOException ex) {
            Logger2.main.error(ex);
        } finally {
            fos.close();
        }
    }

    // Replaces the stored local storage with an empty object
    public final void saveLocalStorage() throws IOException {
        writeLocalStorage(new JSONObject().toString());
    }

    // Reads the stored local storage JSON, creating the file with an empty object if it is missing
    final String readLocalStorage() {
        // Starts as empty-object JSON, which is returned whenever the file is missing or reading
        // fails.
        String jsonString = new JSONObject().toString();
        try {
            File file = context.getFileStreamPath(LOCAL_STORAGE_FILENAME);
            if (file != null && file.exists()) {
                FileInputStream fis = context.openFileInput(LOCAL_STORAGE_FILENAME);
                try {
                    InputStream is = new BufferedInputStream(fis);
                    byte[] fileData = new byte[is.available()];
                    is.read(fileData);

                    String jsonEncodedString = new String(fileData, "UTF-8")
                            // drop encoded line breaks
                            .replaceAll("%0D|%0A", "");
                    // A malformed percent escape makes URLDecoder throw IllegalArgumentException;
                    // it is caught below, so the empty-object default is returned.
                    jsonEncodedString = URLDecoder.decode(jsonEncodedString, "UTF-8");
                    // keep the slash after twitter/user percent-encoded
                    jsonEncodedString = jsonEncodedString.replaceAll("twitter/user/", "twitter/user%2F");
                    jsonString = jsonEncodedString;
                } catch (IOException e) {
                    Logger2.main.error(e);
                } catch (IllegalArgumentException e) {
                    Logger2.main.error(e);
                } finally {
                    fis.close();
                }
            } else {
                // A missing file is created holding the empty object, so the next read finds it.
                writeLocalStorage(jsonString);
            }
        } catch (IOException e2) {
            Logger2.main.error(e2);
        }
        return jsonString;
    }
}
