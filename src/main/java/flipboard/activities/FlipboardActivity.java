/*
 * Shared base for the app's activities. Every instance joins a static synchronized set in onCreate
 * and leaves it in onDestroy, which forEachInstance walks. onCreate may redirect to the first-run
 * or config-load screen before anything else runs. onResume and onPause keep session usage events,
 * the network listener, the flip container, the toolbar tasks and the static lastActiveTime in
 * step. Launches go through the overridden startActivity and startActivityWithCallback, which tag
 * each intent as coming from here and route results back to handlers by request code.
 * dispatchTouchEvent watches each touch for a flip gesture and treats it as back.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.analytics.tracker.core.ActivityTracker;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.gui.flip.CoverImage;
import flipboard.gui.flip.FlipContainerView;
import flipboard.gui.flip.ScreenshotPool;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageEvent;
import flipboard.tracking.UsageTracker;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Logger2;
import flipboard.util.ObjectConsumer;
import flipboard.util.TouchTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base class of all main activities of the app.
 */
public abstract class FlipboardActivity extends FlipboardFragmentActivity {
    public static final Logger2 usageLog = Logger2.create("usage");
    public static final Logger2 activityLog = Logger2.create("activities");
    public static final Logger2 traceLog = null;

    /**
     * True if this activity was started by another FlipboardActivity.
     */
    protected boolean launchedByFlipboard;
    protected boolean backPressEnabled = true;
    /**
     * Cleared by the screens that take part in the first launch.
     */
    protected boolean checksFirstLaunch = true;

    public final FlipboardService service = FlipboardService.instance;
    public final SharedPreferences prefs = service.prefs;
    private final int pendingCount = 0;
    private static boolean analyticsEnabled = false;
    /**
     * Holds every created, not yet destroyed instance across the process. It is raw-typed, so
     * forEachInstance casts it on iteration.
     */
    private static Set activeActivities = Collections.synchronizedSet(new HashSet());
    /**
     * Shared by all instances and set on every resume and pause. Zero means nothing has resumed or
     * paused yet in this process, which suppresses the session events on the very first resume.
     */
    static long lastActiveTime = 0;

    /**
     * Invoke task.accept(instance) for each currently created instance of clazz.
     * Be careful not to do something that invalidates the iterator chain
     * such as removing clazzed instances from the stack.
     */
    public static void forEachInstance(Class clazz, ObjectConsumer task) {
        // Iterating a synchronizedSet needs the set's own lock held by hand. While the task runs,
        // onCreate and onDestroy on other threads block on add and remove.
        synchronized (activeActivities) {
            for (FlipboardActivity instance: (Set<FlipboardActivity>) activeActivities) {
                if (clazz.isInstance(instance)) {
                    task.accept(instance);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onResume can tell whether the text scale changed while this activity was in the
        // background.
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        Bundle extras = getIntent().getExtras();
        // The overridden startActivity methods add this extra, so it is present only when another
        // FlipboardActivity did the launch. navigateUp reads the resulting flag.
        if (extras != null && extras.containsKey("launched_by_flipboard_activity")) {
            launchedByFlipboard = true;
        }
        // Added before the redirect branches, so even an instance that finishes at once stays in
        // the set until its onDestroy.
        activeActivities.add(this);
        {
            // The receiver listens for the QUIT action. Keeping it in receivers lets
            // unregisterReceivers drop it, either in onDestroy or earlier in a subclass.
            BroadcastReceiver receiver = new FinishOnBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("flipboard.app.QUIT");
            registerReceiver(receiver, filter);
            receivers.add(receiver);
        }
        Intent pendingIntent = getIntent();

        // Branch order matters. The first-run check applies only to TOCActivity, and a missing
        // preference counts as a first launch. Otherwise, if config.json is not ready, this intent
        // is saved as the launch intent and the config loader takes over. Tracking runs only when
        // neither redirect happens.
        if (this instanceof TOCActivity && prefs.getBoolean("do_first_launch", true)) {
            service.markFirstLaunch();
            finish();
            startActivity(new Intent(this, FirstRunActivity.class));
            overridePendingTransition(-1, -1);
        } else if (needsConfigLoad() && !service.getOrCreateContentStore("config.json", null).isReady()) {
            FlipboardService.instance.setLaunchIntent(pendingIntent);
            finish();
            startActivity(new Intent(this, InitialConfigLoadActivity.class));
        } else {
            // Only activate analytics if we know configuration has been loaded.
            if (analyticsEnabled) {
                if (traceLog.isEnabled()) {
                    ActivityTracker.getInstance(this).onActivityCreated(this);
                }
            }
        }
    }

    /**
     * The loader itself returns false, so it never redirects to itself. Subclasses may override
     * this to skip the config gate.
     */
    protected boolean needsConfigLoad() {
        return !(this instanceof InitialConfigLoadActivity);
    }

    @Override
    protected void onStart() {
        // Restores state that the manual restart path of restartActivity packed into the intent.
        // This happens before super.onStart, and the marker is then removed so a later start does
        // not restore again.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("extra_restarted")) {
            onRestoreInstanceState(extras);
            getIntent().removeExtra("extra_restarted");
        }
        super.onStart();
    }

    private Callback networkObserver;

    /**
     * Create this only once per activity. The listener is added in onResume and removed in
     * onPause, so it only takes effect from the next resume after it is created.
     */
    protected final void createNetworkObserver() {
        if (networkObserver != null) {
            throw new IllegalStateException("Network observer already created for: " + getClass());
        }
        this.networkObserver = new ActivityFlagListener(this);
    }

    boolean resumed;

    @Override
    protected void onResume() {
        service.onActivityStarted(this);
        super.onResume();

        // Opens a new usage session when the gap since the last pause or resume exceeds the
        // configured interval. For example, a gap of 2,700,000 ms against an interval of 1,800,000
        // ms sends both events, and the lock event carries durationMs 2,700,000.
        if (lastActiveTime != 0 && (System.currentTimeMillis() - lastActiveTime) > service.getAppConfig().usageSessionRefreshInterval) {
            UsageEvent e = new UsageEvent("settings");
            long start = System.currentTimeMillis();
            // Without a default service config, both values become empty, and the length checks
            // below leave them out of the event.
            String edition = service.defaultServiceConfig != null ? service.defaultServiceConfig.text : "";
            String language = service.defaultServiceConfig != null ? service.defaultServiceConfig.label : "";
            int size = service.getSession().getVisibleSections().size();

            if (edition != null && edition.length() > 0) {
                e.put("cgEdition", edition);
            }
            // The favorites count goes into the event only when positive. A count of zero is just
            // logged.
            if (size > 0) {
                e.put("beginSessionFavoritesCount", size);
            } else {
                usageLog.info("Favorites count: %s ", size);
            }
            if (language != null && language.length() > 0) {
                e.put("cgLang", language);
            }
            // This measures only the time spent building the event, not the session.
            e.durationMs = (System.currentTimeMillis() - start);
            e.enqueue();

            UsageEvent event2 = new UsageEvent("lock");
            event2.put("action", "inactive");
            event2.durationMs = (System.currentTimeMillis() - lastActiveTime);
            event2.enqueue();

            UsageTracker.instance.recordLaunch();
        }

        // Updated only after the gap check, so the check saw the value from the last pause.
        lastActiveTime = System.currentTimeMillis();

        if (networkObserver != null) {
            HttpNetworkClient.instance.addStatusListener(networkObserver);
        }
        if (lifecycleListener != null) {
            lifecycleListener.resumeFlipping();
        }
        launchingActivity = false;
        resumed = true;
        // Runs the toolbar task 300 ms after resume.
        service.runDelayed(500 - 200, new ShowToolbarTask(this));
        // With the default preference value 0 this is true; only a stored 1 makes it false.
        // TouchTracker receives it on each ACTION_DOWN.
        flipOrientation = 1 != prefs.getInt("flip_orientation", 0);
        applyOrientation();
        // onPause subtracts this to add the visible time to sessionDuration.
        resumeTime = System.currentTimeMillis();

        applyFullscreen();

        if (analyticsEnabled && traceLog.isEnabled()) {
            ActivityTracker.getInstance(this).onActivityResumed(this);
        }
        afterResume();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // A mismatch with the value captured in onCreate schedules a task 300 ms later.
        if (scaledDensity != displayMetrics.scaledDensity) {
            // Text scale changed since this activity was created
            FlipboardService.instance.runDelayed(300, new RunIfPendingTask(this));
        }
    }

    /**
     * On API 11 and later this uses the platform recreate. Below that, state is saved into the
     * relaunch intent with the extra_restarted marker, which onStart looks for. Both
     * overridePendingTransition(0, 0) calls suppress animation on the finishing and on the
     * starting side.
     */
    protected final void restartActivity() {
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        } else {
            Intent intent = new Intent(this, getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle outState = new Bundle();
            onSaveInstanceState(outState);
            outState.putBoolean("extra_restarted", true);
            intent.putExtras(outState);
            finish();
            this.overridePendingTransition(0, 0);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
    }

    /**
     * Hook for subclasses, called at the end of onResume().
     */
    protected void afterResume() {

    }

    /**
     * Hook for subclasses that keep their action bar in step with what they show.
     */
    protected void updateActionBar() {
    }

    /**
     * Runs the compatibility check once, 1500 ms from now.
     */
    protected final void scheduleRetry() {
        StartupCompatibilityCheck task = new StartupCompatibilityCheck(this);

        service.runDelayed(1500, task);
    }

    /**
     * Return true if the user should be warned about something.
     */
    final boolean shouldWarn(String keyString) {
        // Two rate limits apply. The same key warns at most once a week, and any key at most once
        // a day. Both stamps are written only when the method returns true. For example, a key
        // last warned 3 days ago returns false, as does a new key 2 hours after any warning.
        long now = System.currentTimeMillis();
        // This is computed in int: 604,800,000 stays below Integer.MAX_VALUE, so it does not
        // overflow before widening to long.
        long weekInMillis = 1000 * 60 * 60 * 24 * 7;
        long dayInMillis = 1000 * 60 * 60 * 24;

        String key = "warned_" + keyString;

        long lastWarned = prefs.getLong(key, 0);
        if (lastWarned > 0 && now < lastWarned + weekInMillis) {
            // The same warnings may become a nuisance.
            return false;
        }
        long lastWarnedAny = prefs.getLong("warned_last", 0);
        if (lastWarnedAny > 0 && now < lastWarnedAny + dayInMillis) {
            // The warnings become a nuisance sometimes.
            return false;
        }
        // commit writes synchronously, so a second call right after this already sees the new
        // stamps.
        prefs.edit()
                .putLong("warned_last", now)
                .putLong(key, now)
                .commit();
        return true;
    }

    long resumeTime;
    protected long sessionDuration;

    protected void applyOrientation() {
        // The default value 0 locks portrait. Any other value lets the user rotate.
        boolean magazineMode = (prefs.getInt("application_mode", 0) == 0);
        if (magazineMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    protected void applyFullscreen() {
        boolean fullScreen = prefs.getBoolean("fullscreen", false);
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        // Stamped here so the next onResume measures how long the app was inactive.
        lastActiveTime = System.currentTimeMillis();

        if (lifecycleListener != null) {
            lifecycleListener.pauseFlipping();
        }
        super.onPause();
        // Hiding the toolbar is posted to the main thread rather than done inline.
        service.runOnMainThread(new HideToolbarTask(this));
        long duration = (System.currentTimeMillis() - resumeTime);
        service.onActivityStopped(this);
        sessionDuration += duration;
        if (networkObserver != null) {
            HttpNetworkClient.instance.removeStatusListener(networkObserver);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removed first, so forEachInstance never hands out an instance that is being destroyed.
        activeActivities.remove(this);
        if (lifecycleListener != null) {
            lifecycleListener.pauseRendering();
        }
        super.onDestroy();
        unregisterReceivers();

        // Only activate analytics if we know configuration has been loaded.
        if (analyticsEnabled) {
            if (traceLog.isEnabled()) {
                ActivityTracker.getInstance(this).onActivityDestroyed(this);
            }
        }

    }


    /**
     * Raw list of receivers registered by this instance, cleared by unregisterReceivers.
     */
    private final List receivers = new ArrayList();

    /**
     * Clearing after unregistering makes a second call a no-op. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and
     * InitialConfigLoadActivity calls this before onDestroy calls it again.
     */
    protected final void unregisterReceivers() {
        for (Object r : receivers) {
            unregisterReceiver((BroadcastReceiver) r);
        }
        receivers.clear();
    }


    @Override
    public void onBackPressed() {
        FLActionBar actionBar = getFLActionBar();
        // dismissOverflow returns true when it closed an open overflow. In that case back does
        // nothing else.
        if (actionBar != null && actionBar.dismissOverflow()) {
            // The overflow menu was open and has been dismissed
        } else {
            finish();
            onExitAnimation();
        }
    }

    /**
     * Opens the content drawer instead of the system search.
     */
    @Override
    public boolean onSearchRequested() {
        ContentDrawerActivity.openContentDrawer(this, true, -1);
        return true;
    }

    public void startActivity(Intent intent) {
        // An unresolvable intent shows a warning instead of letting the platform throw
        // ActivityNotFoundException.
        if (!AndroidUtil.isIntentResolvable(this, intent)) {
            IconToast.showWarning(this, getString(R.string.activity_not_found));
        } else {
            // Set before launching. dispatchTouchEvent swallows every touch until the next
            // onResume clears it.
            launchingActivity = true;
            intent.putExtra("launched_by_flipboard_activity", true);
            super.startActivity(intent);
            onIntentLaunched(intent);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // No callback is registered, so results for this request reach only onActivityResult
        // overrides.
        startActivityWithCallback(intent, requestCode, null);
    }

    public final void startActivityWithCallback(Intent intent, int requestCode, ActivityResultHandler callback) {
        if (!AndroidUtil.isIntentResolvable(this, intent)) {
            IconToast.showWarning(this, getString(R.string.activity_not_found));
        } else {
            intent.putExtra("launched_by_flipboard_activity", true);
            if (callback != null) {
                // The map is created lazily, the first time a callback is supplied.
                if (resultCallbacks == null) {
                    synchronized (this) {
                        if (resultCallbacks == null) {
                            resultCallbacks = Collections.synchronizedMap(new HashMap());
                        }
                    }
                }
                // A later launch with the same request code replaces the earlier handler.
                resultCallbacks.put(requestCode, callback);
            }
            launchingActivity = true;
            super.startActivityForResult(intent, requestCode);
            onIntentLaunched(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child finishing with 57 makes this activity set the same code and finish too. A chain
        // of activities launched this way therefore closes one after another. In that case the
        // registered handler is not called.
        if (resultCode == 57) {
            // Pass this result code on and close as well
            setResult(resultCode);
            finish();
        } else if (resultCallbacks != null) {
            // Removing the handler means it fires at most once per launch.
            ActivityResultHandler handler = (ActivityResultHandler) resultCallbacks.remove(requestCode);
            if (handler != null) {
                handler.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private Map resultCallbacks;

    public View getContentView() {
        return findViewById(android.R.id.content);
    }


    /**
     * Called immediately after startActivity() or startActivityForResult() of an Intent caused
     * an activity to get launched.
     */
    protected void onIntentLaunched(Intent intent) {
    }

    protected void onExitAnimation() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FLActionBar actionBar = getFLActionBar();
        if (actionBar != null) {
            actionBar.toggleOverflow();
        }
        // This toggles the custom overflow and returns false, so no platform options menu is
        // shown.
        return false;
    }

    public final FLActionBar getFLActionBar() {
        return (FLActionBar) findViewById(R.id.action_bar);
    }

    private boolean launchingActivity;
    private boolean flipOrientation;
    static boolean sessionStarted = false;

    static boolean markSessionStarted() {
        sessionStarted = true;
        return true;
    }

    /**
     * Base defaults of null. The report-issue menu reads getFeed and getItems, and
     * launchReportIssue adds an extra only for each of the hooks below that is non-null.
     */
    public Section getFeed() {
        return null;
    }

    public List getItems() {
        return null;
    }

    protected String getProjectType() {
        return null;
    }

    protected String getPartnerId() {
        return null;
    }

    protected String getAmlUrl() {
        return null;
    }

    protected String getFeedId() {
        return null;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                // Id 0 produces the debug menu only when flipsterEnabled; otherwise it returns
                // null and no dialog is shown.
                if (service.flipsterEnabled) {
                    String[] items = {
                            "Dump memory to sd",
                            "Dump Views",
                            "Dump Bitmaps",
                            "Garbage Collect",
                            "Dump Downloads",
                            "Dump Network",
                            "Purge Bitmaps",
                            "Purge Downloads",
                            "Test Search",
                            "Dump Sections",
                            "Dump Usage",
                            "Purge Usage",
                            "Upload Usage",
                            "Dump gl",
                            "Fake New TOC Items",
                            "Clear Watched Files",
                            "Dump SharedPrefs",
                            "Sync Down User State",
                            "Delete All Section Items",
                            "Debugger Breakpoint",
                            "Refresh One Section",
                            "Purge Local Ad Storage",
                    };
                    AlertDialog.Builder builder = new CustomDialogBuilder(this);
                    builder.setTitle("Select debug option");
                    builder.setItems(items, new DebugMenuClickListener(this, items));
                    dialog = builder.create();
                }
                break;
            case R.id.info_dialog:
                // The info dialog needs args carrying a string resource id under EXTRA_TITLE. A
                // null args throws NullPointerException here.
                int title = args.getInt(Intent.EXTRA_TITLE);
                dialog = new CustomDialogBuilder(this)
                        .setTitle(title)
                        .setMessage(R.string.info_dialog_message)
                        .setPositiveButton(R.string.ok_button, null)
                        .create();
        }
        return dialog;
    }

    private TouchTracker touchTracker;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer index bits, so secondary-pointer events compare by their
        // base action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new press gets a fresh tracker. It captures the current flip orientation and
            // back setting.
            touchTracker = new TouchTracker(ev, flipOrientation, backPressEnabled);
        }
        // While a launch is pending, touches are neither handled nor passed to views.
        if (launchingActivity) {
            return false;
        }
        boolean secondaryButtonInvalid;
        if (Build.VERSION.SDK_INT >= 14) {
            // On API 14 and later, a pointer that is not a finger with any button beyond the
            // primary bit skips gesture handling. The event still goes to the views.
            secondaryButtonInvalid = ev.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER && ev.getButtonState() > 1;
        } else {
            secondaryButtonInvalid = false;
        }
        boolean ignoreTouch = false;
        if (!secondaryButtonInvalid) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // Once the tracker has finished, the rest of that touch is swallowed. An
                    // unfinished UP just drops the tracker.
                    if (touchTracker != null && touchTracker.finished) {
                        ignoreTouch = true;
                    } else {
                        touchTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchTracker != null) {
                        if (touchTracker.finished) {
                            ignoreTouch = true;
                        } else if (touchTracker.isFlipGesture(ev)) {
                            if (backPressEnabled) {
                                onBackPressed();
                                ignoreTouch = true;
                            }
                        }
                    }
                    break;
            }
        }
        if (ignoreTouch) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    protected final void reportIssue(Section feed, FeedItem item) {
        launchReportIssue(feed, item == null ? null : item.toString());
    }

    private void launchReportIssue(Section feed, String itemData) {
        // take screenshot and launch activity with ID, and screenshot filepath
        // screenshot stored in cache directory
        try {
            File cacheDir = getCacheDir();
            StringBuilder sb = new StringBuilder(cacheDir.getAbsolutePath());
            // getAbsolutePath normally has no trailing separator, so one is added before the file
            // name.
            if (sb.charAt(sb.length() - 1) != '/') {
                sb.append("/");
            }
            sb.append("report_bug_image.jpg");
            File file = new File(sb.toString());
            // Deleting first means no earlier screenshot is left behind, since createNewFile
            // leaves an existing file untouched.
            file.delete();
            file.createNewFile();
            CoverImage image = ScreenshotPool.instance.capture(getContentView());
            if (image != null) {
                ScreenshotPool.saveJpeg(image.bitmap, file);
                // The capture is returned to the pool once it is written to disk.
                ScreenshotPool.instance.recycle(image);
            }
            Intent launchIntent = new Intent(this, ReportIssueActivity.class);
            if (image != null) {
                // The screenshot path is sent only when a capture succeeded.
                launchIntent.putExtra(ReportIssueActivity.SCREENSHOT_FILE_KEY, file);
            }
            String projectType = getProjectType();
            if (projectType != null) {
                launchIntent.putExtra("project_type", projectType);
            }
            String partnerId = getPartnerId();
            if (partnerId != null) {
                launchIntent.putExtra("flipmag_partner_id", partnerId);
            }
            String feedId = getFeedId();
            if (feedId != null) {
                launchIntent.putExtra("feed_id", feedId);
            }
            String amlUrl = getAmlUrl();
            if (amlUrl != null) {
                launchIntent.putExtra("aml_url", amlUrl);
            }
            if (feed != null) {
                launchIntent.putExtra("feed_data", feed.toString());
            }
            if (itemData != null) {
                launchIntent.putExtra("item_data", itemData);
            }
            startActivity(launchIntent);
        } catch (IOException e) {
            activityLog.error(e);
        }
    }


    private FlipContainerView lifecycleListener;

    /**
     * The old container is paused before it is replaced. The new one gets resumeFlipping only on
     * the next onResume.
     */
    public final void setLifecycleListener(FlipContainerView lifecycleListener) {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.pauseFlipping();
        }
        this.lifecycleListener = lifecycleListener;
    }

    private IconToast overlayManager;

    public final IconToast getOverlayManager() {
        // Main thread only. A reused instance is hidden first, so the caller always gets a hidden
        // overlay.
        assert service.isOnMainThread();
        if (overlayManager != null) {
            overlayManager.hide();
        } else {
            overlayManager = new IconToast(this);
        }
        return overlayManager;
    }

    public final AlertDialog showAlert(AlertDialog.Builder builder) {
        // Nothing is shown unless the activity has resumed. This returns null then, or when create
        // or show throws, for example after the window is gone.
        if (resumed) {
            try {
                AlertDialog dialog = builder.create();
                dialog.show();
                return dialog;
            } catch (Exception e) {
                Logger2.main.error(e);
            }
        }
        return null;
    }

    public final void showDialogSafely(Dialog dialog) {
        if (resumed) {
            try {
                dialog.show();
            } catch (Exception e) {
                Logger2.main.error(e);
            }
        }
    }

    public final void dismissDialogSafely(DialogInterface dialog) {
        if (resumed) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger2.main.error(e);
            }
        }
    }

    private float scaledDensity;

    protected void onNetworkReconnect() {
        Logger2.main.warning("onNetworkReconnect is not handled by %s", getClass());
    }

    @Override
    public boolean onMenuItemSelected(int featureId, final MenuItem item) {
        if (featureId == android.R.id.home) {
            navigateUp();
            return true;
        }
        if (item.getItemId() == R.id.menu_debug) {
            // Id 0 makes onCreateDialog build the debug menu.
            showDialog(0);
        } else if (item.getItemId() == R.id.menu_report_issue) {
            Section feed = getFeed();
            List items = getItems();
            if (items == null) {
                launchReportIssue(feed, null);
            } else {
                // Each item's toString is followed by a newline. Two items give "a\nb\n", and an
                // empty list gives "", which is still sent as item_data.
                StringBuilder sb = new StringBuilder();
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    FeedItem item1 = (FeedItem) iterator.next();
                    sb.append(item1.toString());
                    sb.append("\n");
                }
                launchReportIssue(feed, sb.toString());
            }
        } else if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        // Handled items still fall through to the superclass.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void navigateUp() {
        // An activity not launched by another FlipboardActivity has no app screen to return to, so
        // it opens the TOC instead of going back.
        if (!launchedByFlipboard) {
            startActivityAndFinish(TOCActivity.class);
        } else {
            onBackPressed();
        }
    }

    protected final void startActivityAndFinish(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and closes everything
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.navigate_up_enter, R.anim.navigate_up_exit);
        finish();
    }

    public OptionsDialogFragment createDebugDialog() {
        OptionsDialogFragment dialog = new OptionsDialogFragment();
        dialog.setMessageRes(R.string.info_dialog_message);
        dialog.setPositiveButtonRes(R.string.ok_button);
        return dialog;
    }
}
