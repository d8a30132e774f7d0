/*
 * Runs a one-off sync of the user's sections behind a modal dialog. start checks the network,
 * shows the dialog, listens for network changes and starts a worker thread. syncAll queues up to
 * 26 non-placeholder sections in one update task, then waits until the pending task, download and
 * save counters reach zero or the sync ends. onSectionSynced, called per synced section, queues
 * downloads for the items' links with falling priority and hands recently cached item ids to the
 * service. finish is the one exit: it ends the sync, dismisses the dialog, stops listening and
 * releases every download job.
 */
package flipboard.service;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.gui.dialog.MessageDialog;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.CacheJob;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.FeedItem;
import flipboard.util.Callback;
import flipboard.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles syncing sections in modal progress dialog.
 */
public final class SectionSyncer {
    static final Logger LOG = Logger.getLogger("sync");
    final FlipboardActivity activity;
    final MessageDialog dialog;
    final User store;
    /**
     * Set by finish and used as the finished flag, so cancel, failure and completion act only once
     * and the wait in syncAll ends.
     */
    boolean cancelled;
    List<CacheJob> loaders;
    Callback syncListener;
    /**
     * Whether Wi-Fi was connected when the syncer was created; SyncProgressListener then treats
     * losing Wi-Fi as a failure.
     */
    boolean networkAvailable;

    /**
     * Counters guarded by this object's monitor; syncAll waits until all three reach zero.
     */
    int pendingTasks, pendingSections, pendingSaves;

    public SectionSyncer(FlipboardActivity activity) {
        this.activity = activity;
        this.store = FlipboardService.instance.getSession();
        this.dialog = new MessageDialog(activity, R.string.SYNC_TITLE);
        this.dialog.setOnCancelListener(new SyncCancelListener(this));
        this.loaders = new ArrayList<CacheJob>();
        this.networkAvailable = HttpNetworkClient.instance.isConnectedWifi();
    }

    public void start() {
        // Without an active connection the sync never starts; only a warning is shown.
        if (!HttpNetworkClient.instance.isActive()) {
            IconToast.showWarning(activity, activity.getString(R.string.SYNC_OFFLINE));
            return;
        }

        dialog.show();
        syncListener = new SyncProgressListener(this);
        HttpNetworkClient.instance.addStatusListener(syncListener);
        (new WorkerThread(this, "sync")).start();
    }

    /**
     * Null names and names with no DownloadCache job are ignored; each job found is kept for
     * release in finish and counted in pendingSections, and its priority is raised to at least 10.
     */
    private synchronized void loadSection(String filename, int priority) {
        if (filename == null) {
            return;
        }

        CacheJob loader = DownloadCache.instance.get(filename);
        if (loader != null) {
            loaders.add(loader);
            pendingSections++;
            loader.addObserver(new TaskStateListener(this, Math.max(10, priority)));
        }
    }

    final synchronized void onSectionSynced(Section section) {
        // notify wakes the waiting syncAll so it rechecks the counters.
        pendingTasks--;
        notify();

        // Scan through the section for links
        long now = System.currentTimeMillis();
        List<String> recentlyAdded = new ArrayList<String>();
        // Sections with larger database ids start lower, and priority drops by one per item;
        // primary-item links get 10 less. Example: dbId 2 gives 90 for the first item, 80 for its
        // primary link, then 89 for the next item.
        int priority = 100 - (section.getDbId() * 5);
        for (FeedItem item : section.getItems()) {
            loadSection(item.getScreenText(), priority);
            FeedItem primaryItem = item.getPrimaryItem();
            if (primaryItem != null && primaryItem.ctaText != null) {
                loadSection(primaryItem.ctaText.toString(), priority - 10);
            }

            priority--;

            if (item.isCachedSince(now)) {
                recentlyAdded.add(item.identifier);
            }
        }

        // Counted as pending before addAccounts is called with its PendingCounterListener.
        pendingSaves++;

        FlipboardService.instance.addAccounts(recentlyAdded, new PendingCounterListener(this));
    }

    final synchronized void syncAll() throws InterruptedException {
        long start = HttpNetworkClient.instance.getBytesTransferred();

        SectionStateListener listener = new SectionStateListener(this);

        // Refresh at most the first 26 sections
        List<Section> sections = store.sections;
        // Example: 30 sections give a view of the first 26, while 10 are used as they are;
        // placeholders are skipped and not counted.
        List<Section> initialMagazines = sections.size() > 26 ? sections.subList(0, 26) : sections;
        FeedUpdateTask updates = FlipboardService.instance.getBaseContext().createUpdateTask(store);
        for (Section section : initialMagazines) {
            if (!section.isPlaceholder()) {
                pendingTasks++;
                updates.addSection(section, null);
                section.addListener(listener);
            }
        }

        store.touchRefreshTime();
        updates.start();

        // wait releases this object's monitor so the synchronized callbacks can change the
        // counters; the one-second timeout makes the loop recheck even without a notify.
        while (!(cancelled || (pendingTasks <= 0 && pendingSections <= 0 && pendingSaves <= 0))) {
            wait(1000);
        }

        long size = HttpNetworkClient.instance.getBytesTransferred() - start;
        finishSync(size);
    }

    private synchronized void finishSync(long bytesTransferred) {
        if (!cancelled) {
            finish();

            IconToast.showError(activity, activity.getString(R.string.SYNC_COMPLETE));
        }
    }

    final synchronized void showSyncFailed() {
        if (!cancelled) {
            finish();

            // Didn't finish syncing index because of network error
            IconToast.showWarning(activity, activity.getString(R.string.SYNC_FAILED));
        }
    }

    final synchronized void cancel() {
        if (!cancelled) {
            finish();
        }
    }

    final synchronized void finish() {
        if (!cancelled) {
            // Set first so later finish calls do nothing.
            cancelled = true;
            activity.dismissDialogSafely((DialogInterface) dialog);
            HttpNetworkClient.instance.removeStatusListener(syncListener);

            for (CacheJob loader : loaders) {
                loader.release();
            }
        }
    }
}
