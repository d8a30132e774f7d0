/*
 * Main table-of-contents screen. It builds a TileSectionHost for the session user and acts on
 * widget taps, content drawer requests and http links in the intent. On resume it either fetches
 * updates at once or posts the delayed refresh after one second, and it observes the user while
 * unsynced. Pausing removes that observer and sends the navigation event with its time on screen.
 * The flip position is saved and restored across instance state.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.gui.TileSectionHost;
import flipboard.gui.dialog.MessageDialog;
import flipboard.tracking.AnalyticsService;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageEvent;
import flipboard.tracking.UsageTracker;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.SectionSyncer;
import flipboard.service.SyncEvent;
import flipboard.service.User;
import flipboard.util.Callback;
import flipboard.util.Logger2;
import flipboard.util.MimeTypes;
import flipboard.widget.FlipboardWidgetManager;

/**
 * Table of contents screen that hosts the section tiles.
 */
public class TOCActivity extends FlipboardActivity {
    /** observer registered on the user while the activity is resumed. */
    private Callback refreshListener;

    /** keep track of when user was browsing the table of contents */
    private UsageEvent navigationTracker;

    /** Root view group that hosts tiles. */
    TileSectionHost flipView;

    /** whether onResume fetches updates right away instead of posting a delayed refresh. */
    private boolean needsRefresh = true;

    /** posted with a delay to fetch updates. */
    private Runnable delayedRefresh = new TocRunnable(this);

    /**
     * Only a failed sync gets feedback, as a warning toast; every other state is ignored.
     */
    static void handleSyncEvent(TOCActivity activity, SyncEvent state) {
        switch (state) {
            case SYNC_FAILED:
                IconToast.showWarning(activity, activity.getResources().getString(R.string.sync_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        checksFirstLaunch = false;

        super.onCreate(savedState);

        // If the superclass already finished the activity, nothing below is set up.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        // opened from an http(s) link
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (scheme != null) {
                // Any scheme starting with http, https included, passes the URL to openUrl with
                // the session, a MIME type derived from the URL and a MagazineLoadCallback.
                if (scheme.startsWith("http")) {
                    String url = data.toString();
                    Logger2 log = activityLog;
                    (new Object[1])[0] = url;
                    MagazineLoadCallback callback = new MagazineLoadCallback(this, url);
                    service.openUrl(service.getSession(), MimeTypes.fromUrl(url), callback);
                }
            }
        }
        // responses to tapping a widget
        handleWidgetIntent(intent);
        // a content drawer category requested in the intent
        handleContentDrawerIntent(intent);

        User user = service.getSession();
        int sectionCount = user.sections.size();

        flipView = new TileSectionHost(this);
        // A new host starts at flip position 0; onRestoreInstanceState may move it afterwards.
        flipView.setFlipPosition(0);
        setContentView(flipView);
        // the tiles refresh when the network comes back
        createNetworkObserver();
        Logger2 hostLog = TileSectionHost.log;
        (new Object[1])[0] = sectionCount;

        // A user with a uid who is not yet synced is refreshed right away.
        if (user.hasUid() && !user.isSynced()) {
            user.refresh();
        }

        AnalyticsService.handleReferrer(this, getIntent());
        FlipboardWidgetManager.getInstance(this).refresh();

        scheduleRetry();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A widget tap gets a fresh tile host, built after handleWidgetIntent has set the pending
        // sections.
        if (handleWidgetIntent(intent)) {
            flipView = new TileSectionHost(this);
            setContentView(flipView);
        }

        handleContentDrawerIntent(intent);
    }

    /**
     * Returns true only when the intent carries a sid extra from a widget tap. The tap is logged
     * and the sid and item extras are cleared, so the same intent is not handled twice. The tapped
     * item of that section, or null if the section is unknown, becomes the pending sections.
     * needsRefresh is set so the next onResume fetches at once.
     */
    private boolean handleWidgetIntent(Intent intent) {
        boolean needsNewFlipView = false;
        // responses to clicking a page in a widget
        if (intent.getStringExtra("sid") != null) {
            String sid = intent.getStringExtra("sid");
            String item = intent.getStringExtra("item");
            UsageEvent.logEventData("widget tap", "sectionIdentifier", sid, item);

            // "handle" intent by clearing it out.
            intent.putExtra("sid", (String) null);
            intent.putExtra("item", (String) null);

            Section section = service.getSession().findSection(sid);
            if (section != null) {
                service.setPendingSections(section.findItem(item));
            } else {
                // section not found
                service.setPendingSections((FeedItem) null);
            }

            needsRefresh = true;
            needsNewFlipView = true;
        }
        return needsNewFlipView;
    }

    /**
     * Opens the content drawer category named in the intent, if one is named, and returns whether
     * it did.
     */
    private boolean handleContentDrawerIntent(Intent intent) {
        boolean handled = false;
        if (intent.getStringExtra(ContentDrawerActivity.categoryRequestedExtra) != null) {
            ContentDrawerActivity.openCategory(this,
                    intent.getStringExtra(ContentDrawerActivity.categoryRequestedExtra));
            handled = true;
        }
        return handled;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new navigation event is made on each resume; onPause sets its duration from the
        // event's time to the moment of pausing.
        navigationTracker = new UsageEvent("navigation");
        navigationTracker.put("type", "toc");

        User user = service.getSession();
        // The observer is only added for an unsynced user; onPause removes it and clears the
        // field.
        if (!user.isSynced()) {
            refreshListener = new TocUpdateCallback(this);
            user.addObserver(refreshListener);
        }

        service.getSession().flushPendingState();

        service.setCurrentActivity(this);

        refreshState();

        // needsRefresh starts true and widget taps set it again, so the first resume and the one
        // after a widget tap fetch at once. Other resumes wait 1000 ms for delayedRefresh.
        if (needsRefresh) {
            fetchUpdates();
            needsRefresh = false;
        } else {
            service.postDelayedToHandler(1000, delayedRefresh);
        }
        service.checkForUpdatesAndRating(this);
    }

    /**
     * Brings the tiles in line with the user's sections, which may have changed while another
     * screen was on top.
     */
    private void refreshState() {
        flipView.run();
    }

    /**
     * called by onResume and by the delayed refresh.
     * syncs the user when a cover sync is due, otherwise
     * refreshes the tiles.
     */
    final void fetchUpdates() {
        // Nothing happens while the network client is not active. now is handed to
        // DelayedRefreshTask, so it works with the same time the cover-sync check used.
        if (HttpNetworkClient.instance.isActive()) {
            final User user = service.getSession();
            final long now = System.currentTimeMillis();
            if (user.needsCoverSync(now)) {
                user.syncThen(new DelayedRefreshTask(this, user, now));
            } else {
                flipView.refresh(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // An open overlay is hidden before the screen is left.
        if (flipView.isOverlayShowing()) {
            flipView.hideOverlay();
        }

        if (refreshListener != null) {
            service.getSession().removeObserver(refreshListener);
            refreshListener = null;
        }
        if (navigationTracker != null) {
            // Elapsed milliseconds from the event's time to this pause; for example, created at
            // 10000 and paused at 25000 gives 15000.
            navigationTracker.durationMs = System.currentTimeMillis() - navigationTracker.time;
            navigationTracker.enqueue();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Analytics stop only once the first-launch flag has been written as false. The flag reads
        // as true when absent, so analytics keep running if it was never set.
        if (!prefs.getBoolean("do_first_launch", true)) {
            AnalyticsService.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Stored under flip_position and read back in onRestoreInstanceState.
        out.putInt("flip_position", flipView.getFlipPosition());
        super.onSaveInstanceState(out);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle or one without the key leaves the position set in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("flip_position")) {
            flipView.setFlipPosition(savedInstanceState.getInt("flip_position"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    public void refreshClicked(View v) {
        refreshContent();
        UsageTracker.instance.recordEvent("tocRefreshButtonPressed");
    }

    public final void refreshContent() {
        User user = service.getSession();
        // This checks isAvailable, while fetchUpdates checks isActive. With no network only a
        // warning toast appears, but the overlay is still hidden.
        if (HttpNetworkClient.instance.isAvailable()) {
            user.refreshFromServer(true);
        } else {
            IconToast.showWarning(this, getResources().getString(R.string.no_network_message));
        }
        if (flipView.isOverlayShowing()) {
            flipView.hideOverlay();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        boolean handled = false;
        if (menuItem.getItemId() == R.id.menu_sync) {
            new SectionSyncer(this).start();
            handled = true;
        } else if (menuItem.getItemId() == R.id.menu_quit) {
            // Quit shows a quitting message that can be cancelled through CancelCloseListener,
            // then posts ExitAppRunnable with that dialog to the main handler.
            MessageDialog d = new MessageDialog(this, R.string.quitting_message);
            d.setOnCancelListener(new CancelCloseListener(this));
            d.show();
            FlipboardService.instance.postToMainHandler(new ExitAppRunnable(this, d));
            handled = true;
        } else if (menuItem.getItemId() == R.id.menu_settings) {
            // With the overlay open, the overlay is hidden first and settings start from a 350 ms
            // timer task instead of at once.
            if (flipView.isOverlayShowing()) {
                flipView.hideOverlay();
                service.timer.schedule(new SettingsOpenTask(this), 350);
            } else {
                startActivity(new Intent(this, SettingsActivity.class));
            }
            UsageTracker.instance.recordEvent("tocSettingsButtonPressed");
            handled = true;
        } else if (menuItem.getItemId() == R.id.menu_compose) {
            startActivity(new Intent(this, ComposeActivity.class));
            handled = true;
        } else {
            handled = super.onMenuItemSelected(featureId, menuItem);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay; only without one does it leave the screen.
        if (flipView.isOverlayShowing()) {
            flipView.hideOverlay();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onNetworkReconnect() {
        // After a reconnect, the delayed refresh runs 1000 ms later, the same delay a plain resume
        // uses.
        service.postDelayedToHandler(1000, delayedRefresh);
    }

    // content drawer methods

    public void openContentDrawer(View v) {
        ContentDrawerActivity.openContentDrawer(this, false, -1);
    }

    public void openContentDrawerOnAccount(View v) {
        Intent intent = new Intent(this, ContentDrawerActivity.class);
        // Both extras are set so the drawer opens on the account view; passing 0, 0 turns off the
        // transition animation.
        intent.putExtra(ContentDrawerActivity.shouldOpenExtra, true);
        intent.putExtra(ContentDrawerActivity.openInAccountExtra, true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
