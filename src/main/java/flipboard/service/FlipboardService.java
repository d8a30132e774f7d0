package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import flipboard.activities.DetailActivity;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.tracking.BitmapCache;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.PersistentCookieStore;
import flipboard.tracking.UsageEvent;
import flipboard.tracking.UsageTracker;
import flipboard.json.AccountMap;
import flipboard.json.JsonReader;
import flipboard.model.AccountInfo;
import flipboard.model.AppConfig;
import flipboard.model.Article;
import flipboard.model.Collection2;
import flipboard.model.FeedItem;
import flipboard.model.Pairs;
import flipboard.model.ItemBundle;
import flipboard.model.Link2;
import flipboard.model.UserItem;
import flipboard.settings.Googlereader;
import flipboard.settings.Settings;
import flipboard.util.AndroidUtil;
import flipboard.util.AppListenerHub;
import flipboard.util.Callback;
import flipboard.util.Logger;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;
import flipboard.util.ProgressHandler;
import flipboard.util.StringUtil;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FlipboardService extends FlapClient {

    /**
     * Assigned by the constructor before any other setup; a second construction throws
     * IllegalStateException while this is non-null.
     */
    public static FlipboardService instance;

    public static final Logger2 LOG2 = Logger.create("service");
    public static final Logger2 LOCATION_LOG = Logger.create("location");

    public static final boolean isSamsungStore = "store".equals("samsung");

    public static final boolean isChinaRelease = "release".equals("china");

    /**
     * Device flags read once from Build at class load, by prefix or substring match on the
     * manufacturer and model strings.
     */
    public static final boolean isBarnesDevice = Build.MANUFACTURER.startsWith("Barnes");
    public static final boolean isKindleDevice = Build.MODEL.startsWith("Kindle");
    public static final boolean isEricssonDevice = Build.MANUFACTURER.contains("Ericsson");

    /**
     * Created on first use by getContentDrawer, against appContext.
     */
    private ContentDrawerHandler eventBusHolder;
    private BitmapCache storageHelper;
    private DownloadCache networkMonitor;
    private Thread mainThread;
    private Handler uiHandler;

    AppConfig appConfig;

    /**
     * Restored in the constructor from flip.props or uid-prefs and written back to uid-prefs by
     * every setSession call, which may also replace tuuid with a random UUID.
     */
    private String udid, tuuid;
    /**
     * Numeric id taken from the first three hex digits of udid, so it lies between 0 and 4095.
     */
    private int shortId;

    private File filesDir, sharedDir;

    /**
     * The current user; setSession releases the old user and updates push registration around its
     * assignment of this field.
     */
    User session;
    public Location lastLocation;

    Collection2 adMetadata;
    /**
     * Number of started but not yet stopped activities, changed under this object's lock by
     * onActivityStarted and onActivityStopped.
     */
    private int activityCount;
    private FlipboardActivity currentActivity;
    Handler mainHandler;
    /**
     * Pending delayed tasks on timer: onActivityStarted schedules backgroundTimer and
     * onActivityStopped schedules foregroundTimer, and enterBackground and enterForeground act
     * only while the matching one is non-null.
     */
    private TimerTask backgroundTimer, foregroundTimer;
    private final ActivityCache activityCache;
    private AdManager adManager;
    private boolean isSyncing;
    private UsageTracker gcmHelper;
    IconToast iconToast;

    /**
     * Static lookup from the names thin, light, normal, medium and bold to the typefaces the
     * constructor loads from assets.
     */
    public static final HashMap fontsByName = new HashMap();
    public final Typeface thinFont, lightFont, normalFont, mediumFont, boldFont;

    /**
     * Service configs keyed by service id; getServiceConfig adds a bare entry for an unknown id,
     * and from then on hasService returns true for that id.
     */
    ConcurrentHashMap<String, Article> serviceMap = new ConcurrentHashMap<String, Article>();
    List<Article> serviceList = new ArrayList<Article>();
    public List<Link2> serviceConfigs;
    public Link2 defaultServiceConfig;

    public Bundle savedState;
    public List savedList;
    public boolean isReady = true;

    private Intent launchIntent;

    /** Build details shown after the version, such as the name of a test build; none in a release. */
    public String versionSuffix;

    /** Whether text is drawn from a copied String rather than straight from its char range. */
    public static boolean drawTextAsString;
    private SQLiteDatabase database;

    int launchCount = 0;
    private boolean isFrozen;
    private int frozenCount;

    /**
     * Content stores keyed by file name. The synchronized map covers single calls, but each loop
     * over its values and each get-then-put here holds the map's own lock explicitly, as iterating
     * a synchronized map requires.
     */
    final Map<String, WatchedFile> sessionStore = Collections.synchronizedMap(new HashMap<String,WatchedFile>());
    Context appContext;
    final AppListenerHub eventBus;
    public final Timer timer;
    public final SharedPreferences prefs;

    public ProgressHandler progressDialog;

    /**
     * Keys passed to localizeString for the titles and messages of the update dialogs in
     * checkForUpdatesAndRating.
     */
    private static final String appUpdateAlertTitleKey = String.valueOf("AppUpdateAlertTitle");
    private static final String appUpdateAlertMessageKey = String.valueOf("AppUpdateAlertMessage");
    private static final String appUpdateRequiredAlertTitleKey = String.valueOf("AppUpdateRequiredAlertTitle");
    private static final String appUpdateRequiredAlertMessageKey = String.valueOf("AppUpdateRequiredAlertMessage");

    public void setLaunchIntent(Intent intent) {
        launchIntent = intent;
    }

    /**
     * Returns the intent stored by setLaunchIntent, or null if none was stored.
     */
    public Intent getDeviceInfo() {
        return launchIntent;
    }

    /**
     * Clears the cached language dictionary so localizeString picks one again, reloads every
     * content store and reloads the content drawer.
     */
    public void resetSession() {
        localizedStrings = null;
        notifyContentStores();
        getContentDrawer().reload();
    }

    /**
     * super gets the application context and a cookie store persisted to cookies.json in the files
     * directory, before any field here is set.
     */
    public FlipboardService(Context paramContext) {
        super(paramContext.getApplicationContext(), new PersistentCookieStore(paramContext.getApplicationContext().getFilesDir(), "cookies.json"));

        // Enforces a single instance; the static field is set right after, so objects built later
        // in this constructor can already reach this service through it.
        if (instance != null) {
            throw new IllegalStateException("More than one MainApp instance!");
        }
        instance = this;

        this.eventBus = new AppListenerHub(this);
        this.timer = new SharedTimer(this);
        this.prefs = paramContext.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);

        // Set up the country for flap
        String countryCode = prefs.getString("country_code", null);
        // A stored country code such as "CN" becomes flapVersion "cn", which isInChina checks;
        // without one, flapVersion keeps whatever the superclass set.
        if (countryCode != null) {
            flapVersion = countryCode.toLowerCase();
        }

        new ServiceThread(this, "background-tasks").start();
        this.appContext = paramContext;
        this.filesDir = paramContext.getApplicationContext().getFilesDir();
        this.sharedDir = new File(filesDir, "shared");

        // Makes sure the shared directory exists before getSharedDir hands it out.
        if (!this.sharedDir.exists()) {
            this.sharedDir.mkdirs();
        }

        // Set the fonts for the rest of the app
        AssetManager assets = paramContext.getApplicationContext().getAssets();
        System.currentTimeMillis();
        // The five condensed typefaces are loaded from assets once, so later font use is a field
        // read; createFromAsset throws a RuntimeException here if an asset is missing.
        this.thinFont = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-ThCn.otf");
        this.lightFont = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-LtCn.otf");
        this.normalFont = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-Cn.otf");
        this.mediumFont = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-MdCn.otf");
        this.boldFont = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-BdCn.otf");
        fontsByName.put("thin", thinFont);
        fontsByName.put("light", lightFont);
        fontsByName.put("normal", normalFont);
        fontsByName.put("medium", mediumFont);
        fontsByName.put("bold", boldFont);

        // isOffline holds whether the user is at the screen, as ScreenStateReceiver keeps it (off on
        // SCREEN_OFF, on at USER_PRESENT); enterBackground resumes the network only while it is on.
        this.isOffline = !AndroidUtil.isScreenOff(paramContext);
        // The HTTP client is built and initialised before the download and bitmap caches, and gets
        // a StateChangeListener for its status changes.
        this.httpNetworkClient = new HttpNetworkClient(paramContext);
        HttpNetworkClient.init();
        this.httpNetworkClient.addStatusListener(new StateChangeListener(this));
        this.networkMonitor = new DownloadCache(paramContext);
        this.networkMonitor.startDownloaders();
        this.storageHelper = new BitmapCache(paramContext);
        this.storageHelper.init();

        // Records the constructing thread: isOnMainThread compares against it, and new Handler()
        // binds uiHandler to this thread's Looper, so the service has to be built on a thread that
        // has one, such as the main thread.
        this.mainThread = Thread.currentThread();
        this.uiHandler = new Handler();

        String uid = null;
        // Ids may sit in a flip.props file; they are read once here and the file deleted, and the
        // setSession call at the end of the constructor saves them to uid-prefs for later starts.
        File propsFile = new File(this.filesDir, "flip.props");
        if (propsFile.exists()) {
            try {
                BufferedInputStream inStream =
                        new BufferedInputStream(new FileInputStream(new File(filesDir, "flip.props")), 256);
                try {
                    Properties props = new Properties();
                    props.load(inStream);
                    uid = props.getProperty("uid");
                    udid = props.getProperty("udid");
                    tuuid = props.getProperty("tuuid");
                }
                finally {
                    inStream.close();
                }

            } catch (IOException e) {
                Logger.main.info("Failed to load props file: %-E", e);
            }
            // The file is deleted even when loading failed, so the ids then come from uid-prefs
            // below.
            if (!propsFile.delete()) {
                Logger.main.info("failed to delete %s", propsFile);
            }
        }

        // The three ids come from uid-prefs only when the props file gave no uid; a props file
        // with a uid but no udid leaves udid null for the next step.
        if (uid == null) {
            SharedPreferences uidPrefs = getUidPrefs();
            uid = uidPrefs.getString("uid", null);
            udid = uidPrefs.getString("udid", null);
            tuuid = uidPrefs.getString("tuuid", null);
            // A stored udid equal to this one fixed value is replaced by a fresh hash of the
            // device id and saved straight away.
            if (udid != null && udid.equals("41e29575c7361b2924f701502ca6d932b45b9e51")) {
                udid = MathUtil.hash(AndroidUtil.getDeviceId(paramContext.getApplicationContext()));
                uidPrefs.edit().putString("udid", udid).commit();
                Logger.main.info("invalid udid detected, resetting to %s", udid);
            }
        }

        // With no stored udid, one is derived by hashing the device id; the setSession call at the
        // end of the constructor saves it.
        if (udid == null) {
            udid = MathUtil.hash(AndroidUtil.getDeviceId(paramContext.getApplicationContext()));
        }

        // Parses up to the first three characters of udid as hexadecimal: a udid starting "a3f"
        // gives 0xa3f = 2623. A prefix that isn't hex makes parseInt throw NumberFormatException
        // here.
        shortId = Integer.parseInt(udid.substring(0, Math.min(udid.length(), 3)), 16);

        // "0" is the uid for a user with no account; refreshSessionData skips it and the tuuid
        // check in setSession treats it specially.
        if (uid == null) uid = "0";
        AndroidUtil.screenMetrics = paramContext.getResources ().getDisplayMetrics ();

        hintManager = new HintManager();

        // The five stores the service always needs are registered with the callbacks that react to
        // their content; later calls with the same names reuse these stores.
        getOrCreateContentStore("config.json", new ConfigCallback(this));
        getOrCreateContentStore("services.json", new ServicesCallback(this));
        getOrCreateContentStore("dynamicStrings.json", new DynamicStringsCallback(this));
        getOrCreateContentStore("popularSearches.json", new PopularSearchesCallback(this));
        getOrCreateContentStore("hints.json", new HintsCallback(this));
        // The recurring sync task first runs one minute after start and then every five minutes
        // (60000 and 300000 ms).
        timer.schedule(new ScheduledSyncTask(this), 60000L, 300000L);
        // Location is tracked only when the track_location preference is on, checked once at
        // construction. Updates are requested from both the network and GPS providers with no
        // minimum time or distance.
        if (prefs.getBoolean("track_location", false)) {
            // Acquire a reference to the system Location Manager
            LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

            // Define a listener that responds to location updates
            LocationUpdateListener locationListener = new LocationUpdateListener(this, locationManager);

            // Register the listener with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            // lastLocation starts as whichever of the two last known fixes
            // AndroidUtil.getBetterLocation prefers.
            lastLocation = AndroidUtil.getBetterLocation(
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER),
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
        // The first session is installed only after the ids are restored; its setSession call
        // writes uid, udid and tuuid to uid-prefs.
        this.setSession(new User(uid));
        this.gcmHelper = new UsageTracker(paramContext);
        gcmHelper.start();
        this.activityCache = new ActivityCache(paramContext);
        // Locale changes reach a ServiceEventReceiver; the screen receiver below listens for
        // screen on, screen off and user present.
        ServiceEventReceiver localeReceiver = new ServiceEventReceiver(this);
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        appContext.registerReceiver(localeReceiver, localeFilter);

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        paramContext.registerReceiver(new ScreenStateReceiver(this), screenFilter);
    }

    /** Lets every content store update itself unless the network is paused. */
    void updateContentStores() {
        // While the network is paused no store is asked to update; the map lock is held for the
        // whole loop, so no store can be added while it runs.
        if (!HttpNetworkClient.instance.isPaused()) {
            synchronized (sessionStore) {
                for (WatchedFile storage: sessionStore.values()) {
                    storage.update();
                }
            }
        }
    }

    IconToast getIconToast() {
        if (iconToast == null) {
            iconToast = new IconToast(appContext);
        }
        return iconToast;
    }

    /**
     * True only when the stored country code was "cn" in any letter case, since the constructor
     * lowercases it.
     */
    public boolean isInChina() {
        return flapVersion != null && flapVersion.equals("cn");
    }

    /**
     * Posts r to uiHandler after x milliseconds; if the handler refuses the post, r runs at once
     * on the calling thread and the delay is lost.
     */
    public void runDelayed(long x, Runnable r) {
        if (!uiHandler.postDelayed(r, x)) {
            Logger.main.info("post failed, executing runnable directly", new Object[0]);
            r.run();
        }
    }

    /**
     * Runs inline when already on the constructing thread and otherwise queues the runnable; as in
     * runDelayed, a refused post falls back to running it on the caller's thread.
     */
    public void runOnMainThread(Runnable paramRunnable) {
        if (isOnMainThread()) {
            paramRunnable.run();
            return;
        }

        // If the post fails, try running it directly as a hail mary
        if (!uiHandler.post(paramRunnable)) {
            Logger.main.info("post failed, executing runnable directly", new Object[0]);
            paramRunnable.run();
        }
    }

    /** Queues the runnable on the thread that built this service, even when called from it. */
    public void post(Runnable paramRunnable) {
        uiHandler.post(paramRunnable);
    }

    /**
     * These two post to mainHandler rather than uiHandler, so they rely on mainHandler having been
     * assigned.
     */
    public void postToMainHandler(Runnable paramRunnable) {
        mainHandler.post(paramRunnable);
    }

    public void postDelayedToHandler(int paramInt, Runnable paramRunnable) {
        mainHandler.postDelayed(paramRunnable, paramInt);
    }

    /** Whether the session is busy syncing with the server. */
    public boolean isBusy() {
        return session != null && session.isBusy();
    }

    public boolean isOnMainThread() {
        return Thread.currentThread() == this.mainThread;
    }

    /**
     * Sets the flag that isFirstLaunch reads; restartForFirstRun sets it before opening the
     * first-run screen, and clearFirstLaunch turns it off.
     */
    public void markFirstLaunch() {
        this.prefs.edit().putBoolean("do_first_launch", true).commit();
    }

    public void clearFirstLaunch() {
        this.prefs.edit().putBoolean("do_first_launch", false).commit();
    }

    public boolean isFirstLaunch() {
        return this.prefs.getBoolean("do_first_launch", false);
    }

    /**
     * Both the server config and the user's show_notifications preference (default on) must allow
     * notifications; before config loads, getAppConfig's default object decides.
     */
    public boolean shouldShowNotifications() {
        return (getAppConfig().notificationsEnabled && this.prefs.getBoolean("show_notifications", true));
    }

    /**
     * Reads only the freeze_feeds preference, default false; it is unrelated to the isFrozen field
     * further down.
     */
    public boolean isFeedFrozen() {
        if (this.prefs.getBoolean("freeze_feeds", false)) {
            return true;
        }
        return false;
    }

    /**
     * Cover stories for the current account.
     */
    private FeedItem pendingSections;
    public Bundle pendingExtras;

    /**
     * Setting new cover stories also drops any extras paired with the old ones.
     */
    public void setPendingSections(FeedItem paramFeedItem) {
        pendingSections = paramFeedItem;
        pendingExtras = null;
    }

    public FeedItem getPendingSections() {
        return pendingSections;
    }

    public void clearPendingSections() {
        pendingSections = null;
    }

    /**
     * Only a cover stories section gets the pending item; any other section, or no pending item,
     * gives null.
     */
    public FeedItem getPendingSectionsFor(Section paramSection) {
        if ((pendingSections != null) && (paramSection.isCoverStories())) {
            return pendingSections;
        }
        return null;
    }

    public void addListener(Callback paramCallback) {
        eventBus.addObserver(paramCallback);
    }

    public void removeListener(Callback paramCallback) {
        eventBus.removeObserver(paramCallback);
    }

    /**
     * Returns the current session's own sections list, not a copy.
     */
    public List<Section> getSectionList() {
        return session.sections;
    }

    /**
     * These helpers hand the work to a task or a superclass call with the current session; create,
     * update and login wrap the caller's callback in a service-side callback.
     */
    public void addAccounts(List paramList, ResultCallback paramResultCallback) {
        activityCache.requestActivities(paramList, paramResultCallback);
    }

    public BaseRequestTask createAccount(String paramString1, String paramString2, String paramString3, String paramString4, String imageId, Callback paramCallback) {
        return createAccount(session, paramString1, paramString2, paramString3, paramString4, imageId, new AccountCallback(this, paramCallback));
    }

    public BaseRequestTask compose(String paramString1, String paramString2, String paramString3,
            List paramImageType, String paramString4, LoadCallback paramLoadCallback) {
        return compose(session, paramString1, paramString2, paramString3, paramImageType, paramString4, paramLoadCallback);
    }

    public BaseRequestTask updateAccount(String paramString1, String paramString2, Callback paramCallback) {
        return new UpdateProfileTask(this, session).update(paramString1, paramString2, new LoginCallback(this, paramCallback));
    }

    public final BaseRequestTask loginWithOptions(String paramString1, String paramString2, boolean paramBoolean, Callback paramCallback) {
        return new LoginTask(this, session).login(paramString1, paramString2, paramBoolean, false, new LoginOptionsCallback(this, paramCallback));
    }

    /**
     * Get the content store with the specified name.
     */
    public WatchedFile getOrCreateContentStore(String paramString, WatchedFileListener paramWatchedFileListener) {
        // Lookup and creation share one lock, so two callers asking for the same name get a single
        // store. The listener is added outside the lock, and each call with a listener adds it to
        // that same store again.
        WatchedFile storage;
        synchronized (sessionStore) {
            storage = sessionStore.get(paramString);
            if (storage == null) {
                storage = new WatchedFile(paramString);
                sessionStore.put(paramString, storage);
            }
        }
        // A null listener just fetches or creates the store.
        if (paramWatchedFileListener != null) {
            storage.addListener(paramWatchedFileListener);
        }
        return storage;
    }

    public File getSharedDir() {
        return sharedDir;
    }

    /** Remove local cache to the shared content. */
    public void clearSharedDir() {
        // Deletes each entry directly inside the shared directory; the directory itself stays.
        for (String str: sharedDir.list()) {
            new File(sharedDir, str).delete();
        }
    }

    /**
     * Reloads every store under the map lock; resetSession and setFlipsterEnabled use it.
     */
    private void notifyContentStores() {
        synchronized (sessionStore) {
            for (WatchedFile storage: sessionStore.values()) {
                storage.reload();
            }
        }
    }

    /**
     * Makes the account in a login or create answer the session, with its accounts and, when the
     * answer carries one, its state.
     */
    User applyLogin(ItemBundle bundle) {
        // A login for the same uid updates the current User in place, keeping its sections and
        // observers; another uid builds a new User, which setSession then switches to.
        String uid = String.valueOf(bundle.userId);
        User user = uid.equals(session.uid) ? session : new User(uid);
        user.updateAccounts(bundle.fields, bundle.pages);
        // User state is applied only when the answer has panels; an empty or missing list leaves
        // the user's state unchanged.
        if (bundle.panels != null && bundle.panels.size() > 0) {
            user.applyUserItem(new UserItem(bundle));
        }
        setSession(user);
        return user;
    }

    /**
     * Update the session's accounts from the service response and hand the section of the
     * matching account to the callback.
     */
    public Section findServiceSection(String id, ItemBundle serviceResponse, Callback callback) {
        // Update accounts based on the response.
        session.updateAccounts(serviceResponse.fields, serviceResponse.pages);

        // Look in the primary accounts first, then in the secondary ones.
        AccountInfo account = null;
        // Primary accounts are searched first and the first whose service equals id wins.
        // Secondary accounts are searched only when no primary account matched and the response
        // has a primary list.
        if (serviceResponse.fields != null) {
            for (AccountInfo info: (List<AccountInfo>) serviceResponse.fields) {
                if (info.service != null) {
                    if (info.service.equals(id)) {
                        account = info;
                        break;
                    }
                }
            }
            if (account == null) {
                for (AccountInfo info: (List<AccountInfo>) serviceResponse.pages) {
                    if (info.service != null) {
                        if (info.service.equals(id)) {
                            account = info;
                            break;
                        }
                    }
                }
            }
        }
        // The callback receives the section that replaceSection returns; when no account matched
        // it is not called at all.
        if (account != null) {
            Section section = new Section(account);
            section = session.replaceSection(section);
            callback.onEvent(this, section, null);
        }
        return null;
    }

    public void logoutService(String id) {
        // t1 times the logout for the usage event logged at the end; nothing happens if the
        // session has no account for this service.
        long t1 = System.currentTimeMillis();
        Account account = session.getAccountByService(id);
        if (account != null) {
            session.removeAccounts(Collections.singletonList(account));
            session.removeSectionsForService(id);
            // The settings class name is built from the id with its first letter upper-cased, so
            // "abc" gives "flipboard.settings.Abc" and id must be non-empty. A service without
            // such a class has no preferences to clear.
            String className = StringUtil.format("flipboard.settings.%s%s", id.substring(0, 1).toUpperCase(), id.substring(1));
            try {
                Class<? extends Settings> settingsClass = (Class<? extends Settings>) Class.forName(className);
                Settings.getPrefsFor(settingsClass).edit().clear().commit();
            } catch (ClassNotFoundException e) {
                // no settings
            }
            // One service also keeps a popup flag in the main preferences, which is removed here.
            if (id.equals("googlereader")) {
                prefs.edit().remove("show_google_reader_options_popup").commit();
            }
            new ImageViewObserver(getBaseContext(), session).removeService(id);
            UsageEvent.logConfigure("logout", null, System.currentTimeMillis() - t1, id, null, null);
        }
    }

    public void resetUser() {
        LOG2.info("User reset by flap", new Object[0]);
        restartForFirstRun(null);
    }

    /**
     * The activity is finished and the quit broadcast sent before the first-run screen opens. The
     * intent is always started through appContext, which is not an activity, so it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void restartForFirstRun(FlipboardActivity activity) {
        markFirstLaunch();
        if (activity != null) {
            activity.finish();
        }
        sendQuitBroadcast();
        Intent intent = new Intent(activity == null ? appContext : activity, FirstRunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** Opens a link: flipboard:// links go to their screen, anything else to the detail view. */
    public void openLink(FlipboardActivity activity, String url) {
        if (!FlipboardUrlHandler.handleUrl(activity, Uri.parse(url))) {
            activity.startActivity(new Intent(activity, DetailActivity.class).putExtra("detail_open_url", url));
        }
    }

    /**
     * With a progress handler open, it is finished and the field cleared even if finish throws;
     * otherwise a ToastRunnable runs on the main thread instead.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.finish(null);
            } finally {
                progressDialog = null;
            }
        } else {
            runOnMainThread(new ToastRunnable(this));
        }
    }

    /**
     * Broadcasts the flipboard.app.QUIT action on the application context; restartForFirstRun
     * sends it.
     */
    public void sendQuitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("flipboard.app.QUIT");
        appContext.sendBroadcast(intent);
    }

    public boolean flipsterEnabled;
    /**
     * Once-per-process guards: expiredDialogShown for showExpiredDialog, ratingPromptShown for
     * crash-report registration and updateCheckShown for update-check registration in
     * checkForUpdatesAndRating.
     */
    boolean expiredDialogShown;
    boolean ratingPromptShown;
    boolean updateCheckShown;

    /**
     * Show a modal dialog that directs the user to do something about his expired credentials.
     */
    public void showExpiredDialog(String paramString) {
        // The flag is set before the activity is checked, so a call with no current activity shows
        // nothing and still blocks later calls until something clears the flag.
        if ((paramString != null) && !expiredDialogShown) {
            // getServiceConfig never returns null, so an unknown id still yields an object to take
            // the dialog's title from.
            Article normal = getServiceConfig(paramString);
            expiredDialogShown = true;
            FlipboardActivity activity = this.currentActivity;
            if (activity != null) {
                activity.showDialogSafely(new CustomDialogBuilder(activity)
                        .setTitle(StringUtil.format(appContext.getString(R.string.expired_title), normal.getDisplayTitle()))
                        .setMessage(StringUtil.format(appContext.getString(R.string.expired_message), normal.getDisplayTitle()))
                        .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                        .setOnCancelListener(new LoginCancelListener(this))
                        .setPositiveButton(R.string.log_in, new LoginClickListener(this, paramString, activity))
                        .create());
            }
        }
    }

    /**
     * A fresh "0" user with every section removed becomes the session.
     */
    public void switchToEmptySession() {
        User user = new User("0");
        user.removeAllSections();
        setSession(user);
    }

    /**
     * Switch to the provided session.
     */
    public void setSession(User paramUser) {
        // Passing the current User object again skips all the switch work and only rewrites the
        // ids at the end.
        if (session != paramUser) {
            boolean sameAccount = false;
            // An old session with a different uid is refreshed and then released, or, while it is
            // still busy, handed to a SectionRunnable posted 500 ms later; with the same uid the
            // old object is not released.
            if (session != null) {
                User oldSession = session;
                sameAccount = oldSession.uid.equals(paramUser.uid);
                if (!sameAccount) {
                    refreshSession(oldSession);
                    if (! oldSession.isBusy()) {
                        oldSession.release();
                    } else {
                        postDelayedToHandler(500, new SectionRunnable(this, oldSession));
                    }
                }
            }

            // Update registration
            boolean checkGCM = shouldShowNotifications();
            // This runs before session is replaced, so the calls act for the old user. If the old
            // and new users are both logged in and an id exists, the old user's registration gets
            // an unregister request and the new user registers the same id below; otherwise the id
            // is unregistered.
            String gcmId = null;
            boolean needsServerRegister = false;
            if (!sameAccount) {
                gcmId = GCMRegistrar.f(appContext);
                if (this.session != null && this.session.isLoggedIn() && checkGCM) {
                    if (gcmId != null && !gcmId.equals("") && paramUser.isLoggedIn()) {
                        registerGcmWithServer(appContext, gcmId);
                        needsServerRegister = true;
                    } else {
                        unregisterGcm(gcmId);
                    }
                }
            }

            // Assign the new session
            session = paramUser;

            // After the switch, with a new account and notifications on, the new user either sends
            // the kept id to the server or goes through registerGcm, which checks login and asks
            // for a fresh registration when there is no id.
            if (!sameAccount && checkGCM) {
                if (needsServerRegister) {
                    registerGcmId(appContext, gcmId);
                } else {
                    registerGcm(gcmId);
                }
            }
            // With notifications off, gcmId is set only when the account changed; for the same
            // account it is null and unregisterGcm returns at once.
            if (!checkGCM) {
                unregisterGcm(gcmId);
            }

            // Listeners get RESET_SECTIONS with the new user's sections, and a
            // ServiceEventListener is added to the new user each time it becomes the session.
            resetPendingSections();
            paramUser.addObserver(new ServiceEventListener(this));
        }
        // Runs on every call, even with no switch. A new random tuuid is made when none exists, or
        // when the session is the "0" user while uid-prefs still hold another uid, as right after
        // logging out of user "123"; the stored uid is read before this commit overwrites it.
        SharedPreferences uidPrefs = getUidPrefs();
        if ((tuuid == null || ("0".equals(session.uid) && !"0".equals(uidPrefs.getString("uid", null)))) ) {
            tuuid = UUID.randomUUID().toString();
        }
        uidPrefs.edit().putString("uid", session.uid).putString("udid", udid).putString("tuuid", tuuid).commit();
    }

    /**
     * Drops the pending cover stories and tells listeners about the current session's sections.
     */
    void resetPendingSections() {
        pendingSections = null;
        eventBus.notifyObservers(UserEvent.RESET_SECTIONS, session.sections);
    }

    /**
     * The flag reaches listeners as a Boolean with the SOME_SECTIONS_NEED_UPDATING event.
     */
    void notifySomeSectionsUpdating(boolean paramBoolean) {
        eventBus.notifyObservers(UserEvent.SOME_SECTIONS_NEED_UPDATING, Boolean.valueOf(paramBoolean));
    }

    /**
     * The "0" user is skipped; any other user gets a new UserCountTask for each of the sections,
     * accounts and userstate tables, each run in its own transaction by runDatabaseTask.
     */
    void refreshSessionData(User paramUser) {
        if (!paramUser.uid.equals("0")) {
            for (String name: new String[] { "sections", "accounts", "userstate" }) {
                runDatabaseTask(name, new UserCountTask(this, paramUser));
            }
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * getSession and getUser return the same field; hasUser is false only until the first
     * setSession.
     */
    public User getSession() {
        return session;
    }

    public User getUser() {
        return session;
    }

    public boolean hasUser() {
        return session != null;
    }

    public String getUdid() {
        return udid;
    }

    public String getTuuid() { return tuuid; }

    public int getShortId() {
        return shortId;
    }

    public DownloadCache getNetworkMonitor() {
        return networkMonitor;
    }

    /**
     * The cookie store passed to super in the constructor, cast back to its concrete type.
     */
    public PersistentCookieStore getCookieStore() {
        return (PersistentCookieStore) cookieStore;
    }

    /**
     * Each of these starts a new task bound to the current session and reports through the given
     * callback.
     */
    public void uploadBytes(byte[] paramArrayOfByte, String paramString, long paramLong, LoadCallback paramLoadCallback) {
        new AvatarUploadTask(this, session).upload(paramArrayOfByte, paramString, paramLong, paramLoadCallback);
    }

    public void fetchWithCallback(String paramString, LoadCallback paramLoadCallback) {
        new ShortenUrlTask(this, session).shorten(paramString, paramLoadCallback);
    }

    public void fetchDefault(LoadCallback paramLoadCallback) {
        new ImageListener(this, session).reserveUrl(paramLoadCallback);
    }

    public void checkUsernameAvailability(String key, LoadCallback paramLoadCallback) {
        new CheckUsernameTask(this, session).start(key, paramLoadCallback);
    }

    /**
     * All of these return this service, so every one of these roles is served by the FlapClient
     * methods of one object; only getBaseContext is synchronized.
     */
    public synchronized FlapClient getBaseContext() {
        return this;
    }

    public FlapClient getApiClient() {
        return this;
    }

    public FlapClient getLoginManager() {
        return this;
    }

    public FlapClient getUpdateManager() {
        return this;
    }

    public FlapClient getSearchClient() {
        return this;
    }

    public FlapClient getSyncService() {
        return this;
    }

    public FlapClient getSocialManager() {
        return this;
    }

    /**
     * Set by onConfigLoaded; while false, getAppConfig returns defaults instead of appConfig.
     */
    boolean configLoaded;

    /** Called by the config watcher once appConfig holds the parsed config.json. */
    static void onConfigLoaded(FlipboardService service) {
        service.configLoaded = true;
    }

    /**
     * Called once the first config has arrived: push registration needs the config's sender id.
     */
    public void onInitialConfigLoaded() {
        refreshGcmRegistration();
    }

    /**
     * Until onConfigLoaded runs, each call builds a new default AppConfig, so early readers get
     * default values rather than a null config.
     */
    public AppConfig getAppConfig() {
        if (!configLoaded) {
            return new AppConfig();
        }
        return this.appConfig;
    }

    /**
     * Tests the field directly, unlike getAppConfig, so it can be true before configLoaded is set.
     */
    public boolean hasAppConfig() {
        return this.appConfig != null;
    }

    boolean hasPremium;

    public boolean isHeadless() {
        return this.hasPremium;
    }

    /**
     * The server turned a feed request away (HTTP 418): the service counts as down, as when
     * config.json gets that answer.
     */
    void handleAccessDenied() {
        this.hasPremium = true;
    }

    /** In the China release of the Samsung store, drops the services that are not offered there. */
    public static List<Article> filterServices(List<Article> services) {
        // Filtering builds a new list and leaves the input alone; when the condition is false the
        // same list object comes back.
        if (isChinaRelease && isSamsungStore) {
            List<Article> filtered = new ArrayList<Article>();
            for (Article service : services) {
                if (!service.sourceName.equals("googlereader") && !service.sourceName.equals("linkedin") && !service.sourceName.equals("instagram")) {
                    filtered.add(service);
                }
            }
            services = filtered;
        }
        return services;
    }

    public List<Article> getServiceList() {
        return this.serviceList;
    }

    /**
     * Also true for ids that getServiceConfig has filled with a bare entry.
     */
    public boolean hasService(String serviceId) {
        if (serviceId == null) {
            return false;
        }
        return serviceMap.containsKey(serviceId);
    }

    /**
     * A null id is logged and replaced with a fixed default id. An unknown id gets a new Article
     * with only sourceName set, stored with putIfAbsent so later calls find an entry.
     */
    public Article getServiceConfig(String serviceId) {
        if (serviceId == null) {
            LOG2.info("null service provided for getConfigService", new Object[0]);
            serviceId = "twitter";
        }
        Article service = serviceMap.get(serviceId);
        if (service == null) {
            service = new Article();
            service.sourceName = serviceId;
            serviceMap.putIfAbsent(serviceId, service);
        }
        return service;
    }

    /**
     * Collects each known service for which the session has an account, in the map's iteration
     * order; with no session it logs and returns an empty list.
     */
    public List<Article> getLoggedInServices() {
        List<Article> services = new ArrayList<Article>();
        if (session != null && serviceMap != null) {
            for (Article service : serviceMap.values()) {
                if (session.getAccountByService(service.sourceName.toString()) != null) {
                    services.add(service);
                }
            }
        } else {
            LOG2.info("User == null || serviceMap == null while trying to get logged in services", new Object[0]);
        }
        return services;
    }

    /**
     * The dictionary for the current language, chosen lazily from dynamicStrings; volatile so that
     * a reset to null by onDynamicStringsLoaded or resetSession is seen by other threads on their
     * next lookup.
     */
    volatile AccountMap localizedStrings;
    AccountMap dynamicStrings;

    /** New dynamic strings arrived; the language dictionary is picked again on next use. */
    static void onDynamicStringsLoaded(FlipboardService service) {
        service.localizedStrings = null;
    }

    /**
     * Before dynamic strings load, the key itself comes back; after that the result is the
     * looked-up string, which is null when the dictionary lacks the key.
     */
    public String localizeString(String paramObject) {
        if (paramObject == null) {
            return null;
        }
        if (dynamicStrings != null) {
            // The dictionary is picked once per reset: first the tag from localeLanguageTag for
            // the default locale, then the release's fallback language, then an empty map, so the
            // cache is never left null after a pick.
            if (localizedStrings == null) {
                Locale locale = Locale.getDefault();
                String key = localeLanguageTag(locale.getLanguage(), locale.toString());
                AccountMap dict = dynamicStrings.getMap(key);
                if (dict == null) {
                    dict = dynamicStrings.getMap(isChinaRelease ? "zh-Hans" : "en");
                    if (dict == null) {
                        Logger.main.info("unable to find dynamic strings for %s: keys=%s", key, dynamicStrings.keySet());
                        dict = new AccountMap();
                    }
                }
                localizedStrings = dict;
            }
            // Read into a local so that a concurrent reset between the check and the lookup cannot
            // turn it into a null dereference.
            AccountMap strings = localizedStrings;
            if (strings != null) {
                return strings.getString(paramObject.toString());
            }
            return null;
        }
        // without dynamic strings the key itself is returned
        return paramObject;
    }

    /**
     * Built empty on first use and reused.
     */
    public Collection2 getAdMetadata() {
        if (adMetadata == null) {
            adMetadata = new Collection2();
        }
        return adMetadata;
    }

    /**
     * 49283072 bytes is 47 MiB of maximum heap. The manager is built once when ads are enabled
     * (default from SettingsActivity.isProductionBuild) and the heap reaches that size; below it,
     * each call enqueues an Ads Unsupported event and returns null.
     */
    public AdManager getAdManager() {
        if (adManager == null && prefs.getBoolean("enable_ads", SettingsActivity.isProductionBuild)
                && Runtime.getRuntime().maxMemory() >= 49283072L) {
            adManager = new AdManager(FlipboardApplication.instance);
        } else if (Runtime.getRuntime().maxMemory() < 49283072L) {
            UsageEvent event = new UsageEvent("event");
            event.put("id", "Ads Unsupported");
            event.put("memory", Long.valueOf(Runtime.getRuntime().maxMemory()));
            event.enqueue();
        }
        return adManager;
    }

    /**
     * Destroys the ad web view and clears the field, so the next getAdManager may build a new
     * manager.
     */
    public void releaseAdManager() {
        if (adManager != null) {
            adManager.destroyWebView();
            adManager = null;
        }
    }

    /**
     * The folder and file prefix depend on the release, giving "mainbuild/" + prefix +
     * "firstLaunchSections.json". If that file cannot be opened or read it falls back to the
     * unprefixed file in the same folder, and an IOException from that one reaches the caller.
     */
    public Pairs loadFirstLaunchSections() throws IOException {
        String assetDirectory = "mainbuild/";
        String defaultSectionGroup;

        if (isChinaRelease) {
            assetDirectory = "chinabuild/";
            defaultSectionGroup = appContext.getString(R.string.first_launch_sections_prefix_china);
        } else {
            defaultSectionGroup = appContext.getString(R.string.first_launch_sections_prefix);
        }

        Pairs configFirsts;
        try {
            InputStream is = appContext.getAssets().open(assetDirectory + defaultSectionGroup + "firstLaunchSections.json");
            try {
                configFirsts = new JsonReader(is).readConfigFirstLaunch();
            } finally {
                is.close();
            }
        } catch (IOException e) {
            InputStream is = appContext.getAssets().open(assetDirectory + "firstLaunchSections.json");
            try {
                configFirsts = new JsonReader(is).readConfigFirstLaunch();
            } finally {
                is.close();
            }
        }

        return configFirsts;
    }

    /**
     * Hands the task the shared database and table name, then runs createTable in a transaction.
     * If createTable throws, setTransactionSuccessful is skipped so the transaction rolls back,
     * the cursor is still closed and the exception propagates.
     */
    public void runDatabaseTask(String paramString, DatabaseTable task) {
        System.currentTimeMillis();
        SQLiteDatabase database = getDatabase();
        task.database = database;
        task.tableName = paramString;
        database.beginTransaction();
        try {
            task.createTable();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            task.closeCursor();
        }
    }

    /**
     * Opens users-v6.db once through DatabaseHelper and keeps the writable handle; synchronized so
     * concurrent first calls share a single handle.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (this.database != null) {
            return this.database;
        }
        DatabaseHelper helper = new DatabaseHelper(this, appContext, "users-v6.db");
        this.database = helper.getWritableDatabase();
        return this.database;
    }

    boolean isOffline;
    private HttpNetworkClient httpNetworkClient;
    HintManager hintManager;

    public boolean isOffline() {
        return isOffline;
    }

    /**
     * Set by enterBackground and cleared by enterForeground; onActivityStarted and
     * onActivityStopped read it to decide which task to schedule.
     */
    boolean inBackground;

    public void setCurrentActivity(FlipboardActivity activity) {
        this.currentActivity = activity;
    }

    /**
     * Starting an activity cancels both pending tasks, so a stop followed quickly by a start
     * undoes the scheduled change. When no activity was counted and inBackground is false, a
     * PeriodicFlushTask is scheduled two seconds out.
     */
    public synchronized void onActivityStarted(FlipboardActivity a) {
        this.currentActivity = a;
        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }
        if (foregroundTimer != null) {
            foregroundTimer.cancel();
            foregroundTimer = null;
        }
        if ((activityCount == 0) && (!inBackground)) {
            backgroundTimer = new PeriodicFlushTask(this);
            timer.schedule(backgroundTimer, 2000L);
        }
        ++activityCount;
    }

    /**
     * The current activity is cleared only if it is the one stopping, since another may already
     * have started. A DeferredSaveRunnable is posted, both pending tasks are cancelled, and at a
     * count of zero with inBackground set a PeriodicRefreshTask is scheduled 20 s out on Wi-Fi or
     * 10 s otherwise.
     */
    public synchronized void onActivityStopped(FlipboardActivity activity) {
        --activityCount;
        if (activity == currentActivity) {
            currentActivity = null;
        }

        mainHandler.post(new DeferredSaveRunnable(this));

        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }
        if (foregroundTimer != null) {
            foregroundTimer.cancel();
            foregroundTimer = null;
        }
        if ((activityCount == 0) && (inBackground)) {
            foregroundTimer = new PeriodicRefreshTask(this);
            timer.schedule(foregroundTimer, HttpNetworkClient.instance.isConnectedWifi() ? 20000L : 10000L);
        }
    }

    /**
     * Acts once per cycle and only while onActivityStarted's task is pending: it sets
     * inBackground, drops that task reference and resumes the network when isOffline holds.
     */
    synchronized void enterBackground() {
        if ((!inBackground) && (backgroundTimer != null)) {
            inBackground = true;
            backgroundTimer = null;
            if (isOffline) {
                HttpNetworkClient.instance.resumeNetwork();
            }
        }
    }

    /**
     * Acts only while inBackground and onActivityStopped's task is pending: it flushes usage
     * tracking if the network is available and not paused, then pauses the network and any ad web
     * view.
     */
    synchronized void enterForeground() {
        if ((inBackground) && (foregroundTimer != null)) {
            inBackground = false;
            foregroundTimer = null;
            if ((HttpNetworkClient.instance.isAvailable()) && (!HttpNetworkClient.instance.isPaused())) {
                UsageTracker.instance.flush(false);
            }
            HttpNetworkClient.instance.pauseNetwork();

            if (adManager != null) {
                adManager.pauseWebView();
            }
        }
    }

    /**
     * The feed section of the current activity, or null when no activity is current.
     */
    public Section getCurrentActivitySection() {
        FlipboardActivity activity = this.currentActivity;
        if (activity != null) {
            return activity.getFeed();
        }
        return null;
    }

    /**
     * Null gives null; any other string is resolved by buildUrl against the current session.
     */
    public String resolveString(String paramString) {
        if (paramString == null) {
            return null;
        }
        return buildUrl(paramString, session);
    }

    /**
     * Separate preferences file holding uid, udid and tuuid, read by the constructor and written
     * by setSession.
     */
    private SharedPreferences getUidPrefs() {
        return appContext.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
    }

    /**
     * Only the unread setting of one service's settings class reacts, and every section of that
     * service takes the new value; other changes are ignored.
     */
    public void onPreferenceChanged(Class settingsClass, String paramString) {
        if (settingsClass == Googlereader.class && paramString.equals("show_only_unread")) {
            for (Section section : (List<Section>) session.getSectionsForService("googlereader")) {
                section.setUseUnreadId(Googlereader.show_only_unread);
            }
        }
    }

    public void checkForUpdatesAndRating(Activity activity) {

        // Prevent this from happening more than once per restart
        if (!ratingPromptShown) {
            // Crash reporting is registered at most once per process.
            ratingPromptShown = true;
            CrashManager.register(activity, "YOUR_HOCKEYAPP_APP_ID", new HockeyCrashListener(this, activity));
        }

        // The application's launch count; this local hides the launchCount field.
        int launchCount = FlipboardApplication.getLaunchCount();
        AppConfig config = getAppConfig();
        long now = System.currentTimeMillis();
        long rateTime = prefs.getLong("rate_time", 0L);
        // Versions are compared as the numbers parseVersion builds.
        long currentVersion = parseVersion(getVersionName());

        // An update prompt needs a day since rate_time (86,400,000 ms) and more launches than
        // minLaunchesToDisplayUpdate. It shows when the config's latest version is newer or its
        // minimum version is above the running one.
        if (rateTime < now - 1000L * 60L * 60L * 24L && launchCount > config.minLaunchesToDisplayUpdate) {
            String latestVersion = getAppConfig().appLatestVersion;
            if ((latestVersion != null && parseVersion(latestVersion.toString()) > currentVersion) || isUpdateRequired(currentVersion)) {
                // rate_time is saved before the dialog is built, which also holds back the rating
                // prompt on later calls; the return below skips the update check and rating prompt
                // on a call that offered an update.
                prefs.edit().putLong("rate_time", now).commit();
                CustomDialogBuilder builder = new CustomDialogBuilder(activity);
                builder.setPositiveButton(R.string.update, new UpdateClickListener(this, activity));
                String title = null;
                String message = null;
                // A required update gets no cancel button; an optional one adds one.
                if (isUpdateRequired(currentVersion)) {
                    title = localizeString(appUpdateRequiredAlertTitleKey);
                    message = localizeString(appUpdateRequiredAlertMessageKey);
                    UsageEvent event = new UsageEvent("user-notification");
                    event.put("reason", "update forced");
                    event.enqueue();
                } else {
                    title = localizeString(appUpdateAlertTitleKey);
                    message = localizeString(appUpdateAlertMessageKey);
                    builder.setNegativeButton(R.string.cancel, null);
                    UsageEvent event = new UsageEvent("user-notification");
                    event.put("reason", "update available");
                    event.enqueue();
                }
                // localizeString gives null when loaded strings lack a key; then no dialog shows,
                // though rate_time was already saved.
                if (title != null && message != null) {
                    builder.setTitle(title.toString());
                    builder.setMessage(message.toString());
                    runOnMainThread(new ShowDialogRunnable(this, activity, builder));
                }
                return;
            }
        }

        // Prevent this from happening more than once per restart
        if (!updateCheckShown) {
            // The update checker is registered once per process and only where
            // AndroidUtil.canCheckForUpdates allows.
            updateCheckShown = true;
            if (AndroidUtil.canCheckForUpdates(activity)) {
                UpdateManager.register(activity, "https://api1.hockeyapp.net/", "YOUR_HOCKEYAPP_APP_ID");
            }
        }

        // A rating prompt needs a download URL and a positive launch threshold in the config.
        boolean needsRating = config != null && config.appDownloadURL != null && config.minLaunchesToDisplayRateMe > 0;
        if (needsRating) {
            String rateState = prefs.getString("rate_state", null);
            int rateLaunch = prefs.getInt("rate_launch", 0);
            // The rating rules in order: a yes or no answer ends prompting; the first eligible
            // call only saves the launch and time; after "later" wait
            // minTimeToDisplayRateMeAfterRateLater seconds, otherwise minTimeToDisplayRateMe
            // seconds; then require minLaunchesToDisplayRateMe launches past rate_launch, so
            // rate_launch 5 and a threshold of 10 need launch 15.
            if (rateState != null && (rateState.equals("no") || rateState.equals("yes"))) {
                needsRating = false;
            } else {
                // The config times are seconds, scaled to milliseconds by 1000.0F in float
                // arithmetic.
                if (rateTime == 0L) {
                    needsRating = false;
                    prefs.edit().putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", now).commit();
                } else if (rateState != null && rateState.equals("later") && now < rateTime + config.minTimeToDisplayRateMeAfterRateLater * 1000.0F) {
                    needsRating = false;
                } else if (now < rateTime + config.minTimeToDisplayRateMe * 1000.0F) {
                    needsRating = false;
                } else if (launchCount < config.minLaunchesToDisplayRateMe + rateLaunch) {
                    needsRating = false;
                }
            }
        }
        // The launch count and time are saved before showing, so the next prompt is measured from
        // now; the activity must be a FlipboardActivity for the showAlert cast.
        if (needsRating) {
            prefs.edit().putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", System.currentTimeMillis()).commit();
            UsageEvent event = new UsageEvent("user-notification");
            event.put("reason", "rate");
            event.enqueue();

            AlertDialog.Builder builder = new CustomDialogBuilder(activity);
            builder.setTitle(R.string.rate_title);
            builder.setPositiveButton(R.string.rate_yes, new RateYesClickListener(this, activity, config));
            builder.setNeutralButton(R.string.rate_later, new RateLaterClickListener(this));
            builder.setNegativeButton(R.string.rate_no, new RateNoClickListener(this));
            ((FlipboardActivity) activity).showAlert(builder);
        }
    }

    /**
     * True when the config's minimum version parses above paramLong; with no minimum, no update is
     * forced.
     */
    private boolean isUpdateRequired(long paramLong) {
        String str = getAppConfig().appMinimumVersion;
        return (str != null) && (parseVersion(str.toString()) > paramLong);
    }

    /**
     * Saves and reloads only on a real change; every content store reloads after the flag flips.
     */
    public void setFlipsterEnabled(boolean paramBoolean) {
        if (flipsterEnabled != paramBoolean) {
            flipsterEnabled = paramBoolean;
            prefs.edit().putBoolean("flipster", paramBoolean).commit();
            notifyContentStores();
        }
    }

    /**
     * The config value is in seconds, so 900 gives 900000 ms; no config, or a value of zero or
     * less, gives one hour (3600000 ms).
     */
    long getSyncInterval() {
        long paramLong = 0L;
        if (appConfig != null) {
            paramLong = appConfig.refetchSectionsAndConfigJSONBackgroundDuration;
        }
        if (paramLong <= 0L) {
            paramLong = 3600000L;
        } else {
            paramLong *= 1000L;
        }
        return paramLong;
    }

    /**
     * Cuts the string at the first character that is neither digit nor dot, then weights up to
     * four parts by powers of 1000: "2.1.3-beta" gives 2,000,000,000 + 1,000,000 + 3,000 =
     * 2,001,003,000. Parts after the fourth are ignored, a part of 1000 or more spills into the
     * next place, and an empty string gives 0.
     */
    private static long parseVersion(String paramString) {
        String str = paramString.replaceFirst("[^0-9.].*$", "");
        StringTokenizer localStringTokenizer = new StringTokenizer(str, ".");
        long l = 0L;
        for (int i = 3; (localStringTokenizer.hasMoreTokens()) && (i >= 0); i--) {
            l += Integer.parseInt(localStringTokenizer.nextToken()) * (long) Math.pow(1000.0D, i);
        }
        return l;
    }

    /**
     * Runs a PushRegistrar with the third string and an AccountCreateCallback that holds every
     * other argument.
     */
    public void createAccountWithDetails(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, File paramFile, IssueReportListener paramCallback) {
        new PushRegistrar(this).execute(paramString3, new AccountCreateCallback(this, paramCallback, paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6, paramString7, paramString8, paramString9, paramString10, paramString11, paramFile));
    }

    /**
     * Built on first use against appContext; resetSession and startDownloadManager go through it.
     */
    public ContentDrawerHandler getContentDrawer() {
        if (eventBusHolder == null) {
            this.eventBusHolder = new ContentDrawerHandler(appContext);
        }
        return eventBusHolder;
    }

    public void startDownloadManager() {
        getContentDrawer().invalidate();
    }

    public void setServiceConfigs(List<Link2> configs) {
        serviceConfigs = configs;
        // The last config marked currentEdition wins. defaultServiceConfig keeps its earlier value
        // when none is marked.
        for (Link2 config: serviceConfigs) {
            if (config.currentEdition) {
                defaultServiceConfig = config;
            }
        }
    }

    /**
     * The pair "language_system" and "locale_system" clears both saved values; any other pair
     * stores country under content_guide_language and language under content_guide_locale. The
     * contentGuide.json store is reloaded only if it already exists; this never creates it.
     */
    public void setContentGuideLocale(String country, String language) {
        if (country.equals("language_system") && language.equals("locale_system")) {
            prefs.edit().remove("content_guide_language").remove("content_guide_locale").commit();
        } else {
            prefs.edit().putString("content_guide_language", country).putString("content_guide_locale", language).commit();
        }
        synchronized (sessionStore) {
            if (sessionStore.get("contentGuide.json") != null) {
                sessionStore.get("contentGuide.json").reload();
            }
        }
    }

    public static void logInit() {
    }

    /**
     * Returns true only when it showed a dialog. For the one service id it checks, no valid
     * account asks for a login, a valid unsubscribed account asks for a subscription, and a
     * subscriber gets text id 0 and no dialog; nothing shows unless the activity is resumed.
     */
    public boolean handleNytimesAccess(FlipboardActivity activity, String serviceId) {
        boolean handled = false;
        assertUiThread();
        if ("nytimes".equals(serviceId)) {
            int textId;
            Account account = session.getAccountByService(serviceId);
            if (account != null && account.isValid()) {
                if(!account.isSubscribed()) {
                    textId = R.string.nytimes_subscription_required;
                } else {
                    textId = 0;
                }
            } else {
                textId = R.string.nytimes_login_required;
            }
            if (textId > 0 && activity.isResumed()) {
                Bundle args = new Bundle();
                args.putInt(Intent.EXTRA_TITLE, textId);

                // Create and show the dialog, with the message picked above.
                OptionsDialogFragment dialog = activity.createDebugDialog();
                dialog.setMessageRes(args.getInt(Intent.EXTRA_TITLE));
                dialog.show(activity.getSupportFragmentManager(), "limited_access");
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Off the main Looper's thread it logs an exception with its stack trace instead of throwing,
     * so the caller keeps running; it checks the main Looper, not the constructing thread that
     * isOnMainThread uses.
     */
    public static void assertUiThread() {
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            try {
                throw new RuntimeException("Only the UI thread is allow to do that (Not a crash)");
            } catch (Exception e) {
                Logger.main.error(e);
            }
        }
    }

    /**
     * isFrozen and frozenCount are plain fields with no preference behind them; resetFrozen clears
     * both.
     */
    public void setFrozen(boolean state) {
        this.isFrozen = state;
    }

    public boolean isFrozenState() {
        return this.isFrozen;
    }

    public void resetFrozen() {
        this.isFrozen = false;
        this.frozenCount = 0;
    }

    public int getFrozenCount() {
        return frozenCount;
    }

    public void incrementFrozenCount() {
        this.frozenCount++;
    }

    public void setSyncing(boolean syncing) {
        this.isSyncing = syncing;
    }

    public boolean isSyncing() {
        return this.isSyncing;
    }

    /**
     * False when GCMRegistrar.a throws UnsupportedOperationException or GCMRegistrar.b throws
     * IllegalStateException; true otherwise.
     */
    private boolean gcmSupported() {
        boolean support = true;
        try {
            GCMRegistrar.a(appContext);
        } catch (UnsupportedOperationException e) {
            return false;
        }
        try {
            GCMRegistrar.b(appContext);
        } catch (IllegalStateException e) {
            support = false;
        }
        return support;
    }

    /**
     * Called once config arrives; passes whatever registration id GCMRegistrar.f returns on to
     * registerGcm.
     */
    public void refreshGcmRegistration() {
        registerGcm(GCMRegistrar.f(appContext));
    }

    /**
     * Does nothing unless notifications are allowed and a logged-in session exists, and a failed
     * dependency check is logged and stops here. With no id it asks GCM to register using the
     * config's sender id; with an id that GCMRegistrar.g does not report, it sends the id through
     * registerGcmId.
     */
    private void registerGcm(String gcmRegistrationId) {
        AppConfig config = getAppConfig();
        if (shouldShowNotifications() && this.session != null && this.session.isLoggedIn()) {
            // Make sure the device has the proper dependencies.
            try {
                GCMRegistrar.a(appContext);
            } catch (UnsupportedOperationException e) {
                Logger.main.warning(e);
                return;
            }
            try {
                GCMRegistrar.b(appContext);
            } catch (IllegalStateException e) {
                Logger.main.warning(e);
                return;
            }
            if (gcmRegistrationId == null || gcmRegistrationId.equals("")) {
                GCMRegistrar.register(appContext, new String[]{config.googleNotificationSenderID});
            } else {
                // Check if the device is registered server side
                if (!GCMRegistrar.g(appContext)) {
                    registerGcmId(appContext, gcmRegistrationId);
                }
            }
        }
    }

    /**
     * The assert only runs when assertions are enabled. Only a logged-in session registers; a
     * positive refresh interval from config is first saved as onServerLifeSpan in the
     * com.google.android.gcm preferences, then BusyRunnable.register sends the id with a
     * GcmRegisterCallback.
     */
    public void registerGcmId(Context context, String registrationId) {
        assert (registrationId != null && registrationId.length() > 0);
        if (this.session == null || !this.session.isLoggedIn()) {
            return;
        }
        AppConfig config = getAppConfig();
        if (config.notificationIdRefreshOnServerInterval > 0L) {
            long lifespan = config.notificationIdRefreshOnServerInterval;
            SharedPreferences.Editor editor = context.getSharedPreferences("com.google.android.gcm", 0).edit();
            editor.putLong("onServerLifeSpan", lifespan);
            editor.commit();
        }
        User user = this.session;
        GcmRegisterCallback callback = new GcmRegisterCallback(this, registrationId, context);
        new BusyRunnable(this, user).register(registrationId, callback);
    }

    /**
     * Null or empty ids are ignored. GCMRegistrar.c runs only when gcmSupported, and if
     * GCMRegistrar.g reports true, registerGcmWithServer sends the server-side request too.
     */
    private void unregisterGcm(String registrationId) {
        if (registrationId == null || registrationId.equals("")) {
            return;
        }
        if (gcmSupported()) {
            GCMRegistrar.c(appContext);
        }
        if (GCMRegistrar.g(appContext)) {
            registerGcmWithServer(appContext, registrationId);
        }
    }

    /**
     * Marks the id as not on the server before any request, then, for a logged-in session, calls
     * BusyRunnable.unregister with a GcmUnregisterCallback; with no logged-in session only the
     * mark changes.
     */
    private void registerGcmWithServer(Context context, String registrationId) {
        assert (registrationId != null && registrationId.length() > 0);
        GCMRegistrar.setRegisteredOnServer(context, false);
        if (this.session != null && session.isLoggedIn()) {
            User user = this.session;
            GcmUnregisterCallback callback = new GcmUnregisterCallback(this, registrationId);
            new BusyRunnable(this, user).unregister(registrationId, callback);
        }
    }
}
