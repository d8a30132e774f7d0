/*
 * Keeps one user's sections, linked service accounts and server-synced state in step with the
 * local database and the server. Reads and writes go through FlipboardService.runDatabaseTask
 * under the keys "userstate", "accounts" and "sections", and observers inherited from ListenerHub
 * hear SyncEvent changes. Section edits and mutes pass an action to syncAfterStateChange, which
 * under lock rebuilds pendingState from the current state plus every non-cover section and starts
 * a timer that leads to pushState. Server state comes back through applyUserItem, which rebuilds
 * the section list with sectionsSyncing set so the rebuild schedules no push of its own.
 * initCoverStories puts the cover section at index 0, and deleteSection refuses to remove it.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageEvent;
import flipboard.json.JsonSerializer;
import flipboard.model.AccountInfo;
import flipboard.model.ActionEntry;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.model.ItemReference;
import flipboard.model.UserItem;
import flipboard.util.Callback;
import flipboard.util.ListenerHub;
import flipboard.util.Log;
import flipboard.util.Logger2;
import flipboard.util.ObjectConsumer;
import flipboard.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class User extends ListenerHub implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Shared "service" logger for the messages below, such as the refusal to drop every section on
     * a sync.
     */
    public static final Logger2 log = Log.getLog("service");

    /**
     * Last state received from or saved for the server; null until loaded, in which case
     * getStateId reports -1 and isMuted only applies the status-update preference.
     */
    UserItem state;

    /** The State object we are building up that will be sync'ed to the server. */
    UserItem pendingState;

    /** The time of the last state change */
    long pendingStateTime;

    /**
     * The one pending SyncTimerTask; scheduleStateSync cancels it before scheduling a new one, so
     * a burst of changes leads to a single push.
     */
    TimerTask scheduledTask;

    /** The uid identifying this user. The default account has uid "0". */
    public String uid;
    /**
     * Ordered section list with the cover section first once initCoverStories has run;
     * sortSections replaces this object rather than sorting it in place, so code should not keep
     * an old reference to it.
     */
    public List sections = new CopyOnWriteArrayList();
    /** Sections queued for adding. */
    List addedSections = new ArrayList();
    private final int count = 0;
    /** Accounts keyed by "service:user". */
    public final Map accounts = new HashMap();
    /**
     * Created in initCoverStories when loading finds none, with id "auth/flipboard/coverstories";
     * excluded from pending state, from getVisibleSections and from deletion.
     */
    Section coverSection;

    /**
     * Mirrors the "show_status_updates" preference (default true); isMuted hides "status" items
     * when it is false.
     */
    private boolean showStatusUpdates;

    /**
     * The uid "0" marks a user without an id: state loading and saving, and server sync, are
     * skipped for it.
     */
    public User(String uid) {
        this.uid = uid;

        // Must be set before initCoverStories, because insertSection attaches sectionListener to
        // every section it adds, including a newly created cover section.
        sectionListener = new ReloginListener(this);

        loadUserState();
        // LoadUserStateOp is only queued for a real uid, matching loadUserState and saveUserState,
        // which also ignore uid "0".
        if (hasUid()) {
            FlipboardService.instance.runDatabaseTask("userstate", new LoadUserStateOp(this));
        }

        FlipboardService.instance.runDatabaseTask("accounts", new LoadAccountsOp(this));

        initCoverStories();

        // Reads the current value and then registers, so later changes reach
        // onSharedPreferenceChanged and keep showStatusUpdates current.
        SharedPreferences prefs = FlipboardService.instance.prefs;
        showStatusUpdates = prefs.getBoolean("show_status_updates", true);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Starts as succeeded only if a state is already present at this point; otherwise the
        // first sync call moves it from failed to started.
        syncState = hasUserState() ? SyncEvent.SYNC_SUCCEEDED : SyncEvent.SYNC_FAILED;
    }

    /** Sends the given state to the server. */
    void pushState(UserItem pending, long stateTime, boolean flush) {
        // SyncResultCallback gets the pushed state, its time and the flush flag, so the result can
        // be matched to the push that produced it.
        FlipboardService.instance.getBaseContext().pushUserState(this, pending,
                new SyncResultCallback(this, pending, stateTime, flush));
    }

    /** Replaces the local state and section list with the given synced state. */
    void applyUserItem(UserItem newState) {
        // Compares the server's count with the local one (-1 if no state). Equal counts mean
        // nothing changed, so only placeholders are rechecked. An active state with a lower count
        // keeps the local version but adopts its inner state data. Any other case replaces the
        // local state and rebuilds the section list from it.
        int stateId = getStateId();
        if (newState.getCount() == stateId) {
            // With a null account, updateSectionsForAccount clears the placeholder mark on
            // sections whose service now has an account, and marks them stale.
            updateSectionsForAccount((Account) null);
        } else if (newState.data.active && newState.getCount() < stateId) {
            // Keeps the local state object and its newer count, and replaces only its inner
            // data.state.
            state.data.state = newState.data.state;
        } else {
            state = newState;
            // Resetting the pending time marks that no local change is waiting beyond the state
            // just adopted.
            pendingStateTime = 0L;
            saveUserState();
            Set ids = new HashSet();
            // Gathers every section id the server lists; a local section survives only if its
            // section id or active id is among them.
            for (ActionEntry info : (List<ActionEntry>) newState.data.state.pending) {
                ids.add(info.sectionId);
            }
            // A server state that lists no sections would otherwise delete every local section, so
            // it is logged and the section list is left alone.
            if (ids.size() == 0) {
                log.info("refusing to nuke all my sections on a user sync: %s", newState);
            } else {
                // While true, syncAfterStateChange returns early, so the deletes and inserts below
                // do not build a pending state and push it back to the server; the finally block
                // always clears it.
                sectionsSyncing = true;
                FlipboardService service = FlipboardService.instance;
                try {
                    // Walks from the end so index-based access stays valid as sections are
                    // deleted; the cover section survives because deleteSection refuses it.
                    int i = sections.size();
                    while (true) {
                        i--;
                        if (i < 0) {
                            break;
                        }
                        Section section = (Section) sections.get(i);
                        if (!ids.contains(section.getSectionId()) && !ids.contains(section.getActiveId())) {
                            // No renumbering and no sync flag here; the loop below sets every
                            // position itself.
                            deleteSection(section, false, false);
                        }
                    }
                    Iterator iterator = newState.data.state.pending.iterator();
                    // Positions start at 1 because position 0 belongs to the cover section. With
                    // pending entries [A, B], A gets 1 and B gets 2.
                    int position = 1;
                    boolean needsRefresh = false;
                    boolean moved = false;
                    while (iterator.hasNext()) {
                        ActionEntry info = (ActionEntry) iterator.next();
                        Section section = new Section(info);
                        // insertSection returns the matching section already in the list if there
                        // is one, so comparing with the new object tells whether it was really
                        // added.
                        Section existing = insertSection(section, -1, false, false);
                        boolean isNew = existing == section;
                        needsRefresh |= isNew;
                        // Only sections whose position changed are saved and counted as moved, so
                        // an unchanged order causes no sort and no SECTIONS_CHANGED event.
                        if (existing.getPosition() != position) {
                            existing.setPosition(position);
                            saveSection(existing, false);
                            moved = true;
                        }
                        // A new section for a known service the user has no account for becomes a
                        // placeholder; a new section with an account falls to the last branch and
                        // is only marked stale.
                        if (isNew && service.hasService(existing.getSectionId()) && !hasAccount(existing.getSectionId())) {
                            existing.setPlaceholder(true);
                        } else if (!isNew && existing.isPlaceholder() && hasAccount(existing.getSectionId())) {
                            existing.setPlaceholder(false);
                            existing.setStale(true);
                            needsRefresh = true;
                        } else if (isNew) {
                            existing.setStale(true);
                        }
                        position++;
                    }
                    // A resort is needed only when some position changed, so the list order
                    // matches the new positions before observers are told.
                    if (moved) {
                        sortSections();
                        notifyObservers(SyncEvent.SECTIONS_CHANGED, this);
                    }
                    if (needsRefresh) {
                        // Starts updating the stale sections without forcing a refresh.
                        FlipboardService.instance.notifySomeSectionsUpdating(false);
                    }
                } finally {
                    sectionsSyncing = false;
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the status-update key is handled; other preference changes are ignored.
        if (key.equals("show_status_updates"))
            showStatusUpdates = sharedPreferences.getBoolean("show_status_updates", true);
    }

    /**
     * Sets the uid once for a user created with uid "0". Setting it to "0" is refused, and so is
     * changing a uid already set to a different value; passing the same uid again does nothing.
     */
    public final void setUid(String uid) {
        if (uid.equals("0"))
            throw new IllegalArgumentException(
                    "cannot set a user's uid to 0");

        if (hasUid()) {
            if (!this.uid.equals(uid)) {
                throw new IllegalArgumentException(
                        StringUtil.format(
                                "warning new uid doesn't match existing: %s vs %s",
                                uid, this.uid));
            }
        } else {
            // Order matters: the uid is set first, so the section rows, the session, and the
            // loaded and saved state all use the new uid; loadUserState and saveUserState would do
            // nothing while the uid is still "0".
            this.uid = uid;

            UpdateSectionUidOp newUserOp = new UpdateSectionUidOp(this, uid);
            FlipboardService.instance.runDatabaseTask("sections", newUserOp);

            FlipboardService.instance.setSession(this);
            FlipboardService.instance.resetPendingSections();
            loadUserState();
            saveUserState();

            FlipboardService.instance.refreshGcmRegistration();
        }
    }

    public final boolean lacksFlipboardAccount() {
        // A user counts as lacking a Flipboard account when no account has the key "flipboard".
        return null == getAccountByService("flipboard");
    }

    /** Whether the given user of the service is this user's own account there. */
    public final boolean isCurrentUser(String service, String serviceUserId) {
        // True only when this user has an account for the service and its service id equals
        // serviceUserId; a null service id never matches.
        Account account = getAccountByService(service);
        return account != null && account.getServiceId() != null && account.getServiceId().equals(serviceUserId);
    }

    /** Whether the user is signed in to a flipboard account. */
    public final boolean isLoggedIn() {
        return !lacksFlipboardAccount();
    }

    public final boolean hasUid() {
        // Any uid other than "0" counts as set; uid itself must not be null or this throws.
        return !uid.equals("0");
    }

    public final boolean hasUserState() {
        return state != null;
    }

    /** Looks up a cooresponding Account for a given magazine source name. e.g. twitter */
    public final Account getAccountByService(String service) {
        // Linear search by account key over the map values; if several accounts share a key, which
        // one is returned depends on HashMap order.
        for (Iterator iterator = accounts.values().iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            if (account.getAccountKey().equals(service)) {
                return account;
            }
        }

        return null;
    }

    public final boolean hasAccount(String sourceId) {
        return getAccountByService(sourceId) != null;
    }

    public final boolean hasAccountFor(String serviceId, String username) {
        // Direct map lookup with the "service:user" key, such as "twitter:42".
        return accounts.get((new StringBuilder()).append(serviceId).append(":").append(username).toString()) != null;
    }

    /** Update the list of user accounts to those in the given lists. */
    public final void updateAccounts(List readOnly, List dynamic) {
        // Builds the set of "service:serviceId" keys to keep from both lists. Accounts whose map
        // key is not in that set are removed, and every account in the lists is then saved again.
        // A null list adds no keys, so passing two nulls removes every account.
        Set keepBackends = new HashSet();
        if (readOnly != null)
            for (Iterator iterator = readOnly.iterator(); iterator.hasNext();) {
                AccountInfo info = (AccountInfo) iterator.next();
                keepBackends.add((new StringBuilder()).append(info.service).append(":").append(info.serviceId).toString());
            }

        if (dynamic != null)
            for (Iterator iterator = dynamic.iterator(); iterator.hasNext();) {
                AccountInfo info = (AccountInfo) iterator.next();
                keepBackends.add((new StringBuilder()).append(info.service).append(":").append(info.serviceId).toString());
            }

        List accountsToRemove = new ArrayList();
        for (Iterator iterator1 = accounts.entrySet().iterator(); iterator1.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator1.next();
            // Compares the map key, not the account key, so this works only while map keys follow
            // the same "service:serviceId" form.
            if (!keepBackends.contains(entry.getKey())) {
                accountsToRemove.add(entry.getValue());
            }
        }

        removeAccounts(accountsToRemove);
        if (readOnly != null)
            for (Iterator iterator2 = readOnly.iterator(); iterator2.hasNext();)
                addAccount(new Account((AccountInfo) iterator2.next()));
        if (dynamic != null)
            for (Iterator iterator3 = dynamic.iterator(); iterator3.hasNext();)
                addAccount(new Account((AccountInfo) iterator3.next(), (byte) 0));

    }

    /**
     * Looks in the queued sections first, so a queued section shadows a saved one with the same
     * id; both the section id and the unread remote id count as a match. Returns null when nothing
     * matches.
     */
    public final Section findSection(String id) {
        for (Iterator iterator = addedSections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            if (id.equals(section.getSectionId()) || id.equals(section.getUnreadRemoteId()))
                return section;
        }

        for (Iterator iterator1 = sections.iterator(); iterator1.hasNext();) {
            Section section1 = (Section)iterator1.next();
            if (id.equals(section1.getSectionId()) || id.equals(section1.getUnreadRemoteId()))
                return section1;
        }

        return null;
    }

    /** Add an Account to Flipboard.
     * Saves to disk.
     */
    public final void addAccount(Account account) {
        // Saving is handed to the "accounts" database task, which gets this user and the account.
        SaveAccountTask saveAccountTask = new SaveAccountTask(this, account);
        FlipboardService.instance.runDatabaseTask("accounts", saveAccountTask);
    }

    /** Remove Accounts from Flipboard.
     * Removes from database.
     */
    public final void removeAccounts(List accountsToRemove) {
        // Removal goes through the same "accounts" task key as addAccount, so updateAccounts hands
        // its removal over before its additions.
        RemoveAccountsTask removeAccountsTask = new RemoveAccountsTask(this, accountsToRemove);
        FlipboardService.instance.runDatabaseTask("accounts", removeAccountsTask);
    }

    /**
     * Passes to action every private section whose service equals source, saved sections first and
     * then queued ones. A section in both lists is passed twice.
     */
    private void forEachSection(String source, ObjectConsumer action) {
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section) iterator.next();
            if (section.isPrivate() && source.equals(section.getService())) {
                action.accept(section);
            }
        }

        for (Iterator iterator1 = addedSections.iterator(); iterator1.hasNext();) {
            Section section1 = (Section) iterator1.next();
            if (section1.isPrivate() && source.equals(section1.getService())) {
                action.accept(section1);
            }
        }
    }

    public final void removeSectionsForService(String source) {
        List removedSections = new ArrayList();
        // The callback receives removedSections, and the sections placed there are deleted only
        // after forEachSection has finished its walk, with renumbering and the sync flag set.
        forEachSection(source, new ToggleItemCallback(this, removedSections));
        for (Iterator iterator = removedSections.iterator(); iterator.hasNext();) {
            Section section = (Section) iterator.next();
            deleteSection(section, true, true);
        }

    }

    public final boolean containsSection(Section section) {
        // Membership is checked in both the saved and the queued lists, by List.contains.
        return sections.contains(section) || addedSections.contains(section);
    }

    /** Sync with the server if the given state version differs from the last known state version. */
    public final void refreshSync(int stateId) {
        // A missing local state always triggers a sync; otherwise only a differing server count
        // does.
        if (state == null || stateId != state.getCount()) {
            sync(null);
        }
    }

    /** Applies a state change and schedules pushing the resulting state to the server. */
    public final void syncAfterStateChange(Checkable2 checkable) {
        // check() runs first and always, even for a user without uid or during a sync, so the
        // action takes effect locally in every case; only building and pushing the pending state
        // depends on the tests below.
        boolean pending = false;
        synchronized (lock) {
            if (checkable == null || checkable.check()) {
                pending = true;
            }
            if (!hasUid()) {
                return;
            }
            // sectionsSyncing is true while applyUserItem rebuilds sections from the server, so
            // those changes are not sent back; an action whose check() returns false also stops
            // here.
            if (sectionsSyncing || !pending) {
                return;
            }
            // With one section or none (likely just the cover) no push is built, so an empty or
            // unloaded list cannot overwrite the server's sections.
            if (sections.size() <= 1) {
                log.info("not sync'ng after state change: there's only %d sections on client!", Integer.valueOf(sections.size()));
                return;
            }
            // Rebuilds pendingState from a copy of the confirmed state plus each section's data in
            // list order, leaving state itself untouched until the server answers.
            pendingState = new UserItem(state);
            pendingStateTime = System.currentTimeMillis();
            for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
                Section section = (Section) iterator.next();
                if (section != coverSection) {
                    pendingState.addEntry(section.getSectionData());
                }
            }
            // Offline, pendingState is kept but no timer starts; a later change or
            // flushPendingState schedules it.
            if (!HttpNetworkClient.instance.isAvailable()) {
                return;
            }
            // Waits 5 seconds. A new change within that window cancels and restarts the timer, so
            // changes at 0 s and 3 s lead to one push at about 8 s.
            scheduleStateSync(5000L);
        }
        // Reached only when a push was scheduled, since every early return above leaves the method
        // inside the synchronized block.
        FlipboardService instance = FlipboardService.instance;
        UpdateSyncTimeTask updateSyncTimeTask = new UpdateSyncTimeTask(this);
        instance.runDatabaseTask("userstate", updateSyncTimeTask);
    }

    /** Force a flush of changes to the server. */
    public final void flushPendingState() {
        if (pendingState != null) {
            // A 100 ms delay replaces any longer timer still pending, so queued changes go out
            // almost at once.
            scheduleStateSync(100L);
        }
    }

    private void scheduleStateSync(long l) {
        // The same lock as syncAfterStateChange, so a timer is never replaced while pendingState
        // is being rebuilt.
        synchronized (lock) {
            if (scheduledTask != null) {
                scheduledTask.cancel();
            }
            // With no pending state the old timer is still cancelled, but no new one is scheduled.
            if (pendingState != null) {
                scheduledTask = new SyncTimerTask(this);
                FlipboardService.instance.timer.schedule(scheduledTask, l);
            }
        }
    }

    /** Refresh the User instance. */
    public final void refresh() {
        sync(null);
    }

    /** Sync with the server with the current state object. */
    public final void sync(Callback completionCallback) {
        // Completion callbacks are added both to syncCallbacks and as observers, so they hear the
        // final SyncEvent; setSyncState removes them after a failure or success.
        FlapClient client = FlipboardService.instance.getBaseContext();
        if (completionCallback != null) {
            synchronized (syncCallbacks) {
                syncCallbacks.add(completionCallback);
                addObserver(completionCallback);
            }
        }
        // A user without uid fails at once, which also notifies and clears any callback just
        // registered.
        if (!hasUid()) {
            setSyncState(SyncEvent.SYNC_FAILED);
        } else {
            switch(syncState) {
                // If a sync is already running, no second request is made; the new callback waits
                // for the running sync to finish.
                case SYNC_STARTED:
                    break;
                default:
                    setSyncState(SyncEvent.SYNC_STARTED);
                    // A count of -1 means no state is known locally.
                    int stateId = state == null ? -1 : state.getCount();

                    UserSyncCallback userSyncCallback = new UserSyncCallback(this);
                    client.fetchSocialItems(this, stateId, userSyncCallback);
                    break;
            }
        }
    }

    /**
     * Lets a user that is no longer the session finish: its pending state is pushed, and its
     * stored data is dropped once that sync ends.
     */
    public final void release() {
        FlipboardService instance = FlipboardService.instance;
        SyncStateListener syncStateListener = new SyncStateListener(this, instance);
        // The observer is added before the runnable is posted, so it cannot miss the sync events
        // that the runnable starts.
        addObserver(syncStateListener);
        instance.postToMainHandler(new PendingSyncRunnable(this, instance));
    }

    /** Whether the last sync with the server succeeded. */
    public final boolean isSynced() {
        return syncState == SyncEvent.SYNC_SUCCEEDED;
    }

    /** Whether a sync with the server is running. */
    public final boolean isBusy() {
        return syncState == SyncEvent.SYNC_STARTED;
    }

    /**
     * Observers are notified first, and only then are the one-shot callbacks removed, so each
     * callback hears the final event exactly once. SYNC_STARTED leaves them registered.
     */
    void setSyncState(SyncEvent state) {
        syncState = state;
        notifyObservers(state, null);
        switch(state) {
            case SYNC_FAILED:
            case SYNC_SUCCEEDED:
                synchronized (syncCallbacks) {
                    for (Iterator iterator = syncCallbacks.iterator(); iterator.hasNext();) {
                        Callback callback = (Callback) iterator.next();
                        removeObserver(callback);
                    }
                    syncCallbacks.clear();
                }
                break;
        }
    }

    /** Marks all non-placeholder sections stale and triggers an update. */
    public final void refreshFromServer(boolean triggerRefresh) {
        // Does nothing while offline or while the feed is frozen, and lastRefreshTime is not
        // touched in those cases.
        if (!HttpNetworkClient.instance.isAvailable()) {
            return;
        }

        if (FlipboardService.instance.isFeedFrozen()) {
            return;
        }

        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            // Placeholder sections have no account behind them, so they are left out of the
            // refresh.
            if (!section.isPlaceholder()) {
                section.setStale(true);
            }
        }
        touchRefreshTime();
        FlipboardService.instance.notifySomeSectionsUpdating(triggerRefresh);
    }

    /** Starts an update of the cover section if at least refreshInterval
     * milliseconds have passed since the last refresh. */
    public final boolean refreshIfStale(long refreshInterval) {
        long now = System.currentTimeMillis();

        // Only the cover section is updated. With refreshInterval 60000 and a last refresh 90 s
        // ago, the update starts and true is returned; it returns false if too recent, offline,
        // frozen or on demand.
        if (now - lastRefreshTime >= refreshInterval) {
            if (HttpNetworkClient.instance.isAvailable()) {
                if (!FlipboardService.instance.isFeedFrozen() && !HttpNetworkClient.instance.isOnDemand()) {
                    FlapClient flapClient = FlipboardService.instance.getBaseContext();
                    FeedUpdateTask updateFeedTask = flapClient.createUpdateTask(this);
                    updateFeedTask.addSection(coverSection, null);
                    updateFeedTask.start();

                    touchRefreshTime();

                    return true;
                }
            }
        }

        return false;
    }

    /** Whether feeds may be refreshed while no screen asks for them, i.e. not on demand only. */
    public final boolean isBackgroundUpdateAllowed() {
        return !HttpNetworkClient.instance.isOnDemand();
    }

    /** Whether the sections were refreshed less than interval milliseconds ago. */
    public final boolean shouldSkipRefresh(int interval) {
        // Interval is in milliseconds. With interval 30000 and a refresh 10 s ago this returns
        // true; the int is widened before the comparison.
        return System.currentTimeMillis() - lastRefreshTime < interval;
    }

    /**
     * @param now current time, using System.currentTimeMillis
     */
    public final boolean needsRefresh(long now) {
        // 600000 ms is ten minutes since lastRefreshTime; a user without state or in on-demand
        // mode never needs one.
        return hasUserState()
            && !HttpNetworkClient.instance.isOnDemand()
            && (now - lastRefreshTime >= 600000L);
    }

    public final void touchRefreshTime() {
        // Updates the in-memory time at once and persists it through the "userstate" database
        // task.
        lastRefreshTime = System.currentTimeMillis();
        UpdateLastRefreshOp updateLastRefreshOp = new UpdateLastRefreshOp(this);
        FlipboardService.instance.runDatabaseTask("userstate", updateLastRefreshOp);
    }

    /** Whether a call to <code>syncThen</code> is necessary */
    public final boolean needsCoverSync(long now) {
        // 120000 ms is two minutes since syncThen last ran.
        return hasUserState()
                && !HttpNetworkClient.instance.isOnDemand()
                && (now - lastCoverSyncTime >= 120000L);
    }

    /** Fetches the social page for the current state.
     *
     * @param runnable handed to the fetch callback.
     */
    public final void syncThen(Runnable runnable) {
        // The time is recorded before the fetch starts, so needsCoverSync stays false for two
        // minutes even if the fetch fails.
        lastCoverSyncTime = System.currentTimeMillis();
        FlapClient flapClient = FlipboardService.instance.getBaseContext();
        FetchCallback fetchCallback = new FetchCallback(this, runnable);
        // Sends the current state count (-1 without state) with the request.
        flapClient.fetchSocialPage(this, getStateId(), fetchCallback);
    }

    private void loadUserState() {
        // EnsureUserStateOp is only queued for a real uid.
        if (hasUid()) {
            FlipboardService.instance.runDatabaseTask("userstate", new EnsureUserStateOp(this));
        }
    }

    final void saveUserState() {
        // Saving is skipped while the uid is "0", so state built before setUid is written once
        // setUid calls this.
        if (hasUid()) {
            FlipboardService.instance.runDatabaseTask("userstate",  new SaveUserStateOp(this));
        }
    }

    final int getStateId() {
        // -1 stands for no local state; refreshSync, sync and applyUserItem compare against it.
        return state == null ? -1 : state.getCount();
    }

    /**
     * With a null account, placeholders whose service now has an account become real stale
     * sections. With an account, its private sections are marked stale. Only if some section
     * changed does an update start.
     */
    final void updateSectionsForAccount(Account account) {
        boolean dirty = false;
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            if (account == null) {
                if (section.isPlaceholder() && hasAccount(section.getService())) {
                    section.setPlaceholder(false);
                    section.setStale(true);
                    dirty = true;
                }
            } else if (section.isPrivate() && section.getService().equals(account.getAccountKey())) {
                section.setStale(true);
                dirty = true;
            }
        }

        if (dirty) {
            FlipboardService.instance.notifySomeSectionsUpdating(false);
        }
    }

    private void initCoverStories() {
        // Sections count as stale when lastRefreshTime is at least ten minutes (600000 ms) old;
        // LoadSectionsOp gets that flag and the list to collect sections it drops.
        boolean stale = System.currentTimeMillis() - lastRefreshTime >= 600000L;
        List removed = new ArrayList();
        FlipboardService.instance.runDatabaseTask("sections", new LoadSectionsOp(this, removed, stale));

        if (coverSection == null) {
            coverSection = new Section("auth/flipboard/coverstories", "Cover Stories", "", "", false);
            // Goes through insertSection with saveSection true and publish false, so the new cover
            // section is saved, renumbered and gets sectionListener.
            addSection(coverSection, false);

            coverSection.setStale(true);
        }

        sortSections();

        // If the cover section is not first after sorting, it is moved to index 0 and all
        // positions are renumbered: [A, B, C, cover] becomes [cover, A, B, C] with positions 0 to
        // 3.
        if (coverSection.getPosition() != 0) {
            sections.remove(coverSection);
            sections.add(0, coverSection);
            int index = 0;
            for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
                Section section = (Section)iterator.next();
                section.setPosition(index++);
            }
        }
        // Sections dropped while loading are deleted from the database and the change is pushed to
        // the server.
        if (removed.size() > 0) {
            FlipboardService.instance.runDatabaseTask("sections", new DeleteSectionsOp(this, removed));
            syncAfterStateChange(null);
        }
    }

    /**
     * Keeps the first section with each section id and deletes later duplicates. The walk is over
     * the list's snapshot iterator, so deleting while iterating is allowed, and the cover section
     * is never removed.
     */
    public final void removeDuplicateSections() {
        Set ids = new HashSet();
        List existing = sections;
        for (Iterator it = existing.iterator(); it.hasNext(); ) {
            Section tocSection = (Section) it.next();
            if (!ids.add(tocSection.getSectionId())) {
                deleteSection(tocSection, true, true);
            }
        }
    }

    final void sortSections() {
        if (sections.size() > 1) {
            // Sorts a copy with SectionPositionComparator and swaps in a fresh
            // CopyOnWriteArrayList; lists of zero or one section are left as they are.
            Section as[] = new Section[sections.size()];
            sections.toArray(as);
            Arrays.sort(as, new SectionPositionComparator(this));
            sections = new CopyOnWriteArrayList(as);
        }
    }

    public final Section getCoverSection() {
        return coverSection;
    }

    /** Get a copy of all visible (i.e., non-cover stories) sections */
    public final List getVisibleSections() {
        // Builds a new list each call, so callers may change it without touching sections;
        // cover-stories sections are left out.
        List visible = new ArrayList();
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section) iterator.next();
            if (!section.isCoverStories()) {
                visible.add(section);
            }
        }

        return visible;
    }

    /** Get the set of Sections for a given source. */
    public final List getSectionsForService(String source) {
        // The half-size capacity is only a hint; the list grows as needed.
        ArrayList sections_as_list = new ArrayList(sections.size() / 2);
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section) iterator.next();
            if (section.getService().equals(source)) {
                sections_as_list.add(section);
            }
        }
        return sections_as_list;
    }

    /** Retrieve items from the database when needed. */
    public final void fetchSectionItems(Section section) {
        // Loads items from the database only when none are in memory; an empty but non-null list
        // counts as loaded.
        if (section.getItems() == null) {
            long now = System.currentTimeMillis();
            FlipboardService.instance.runDatabaseTask("sections", new LoadSectionItemsOp(this, section, now));
        }
    }

    /** Queue a Section for adding to the User's sections list. */
    public final void addPendingSection(Section section) {
        // Queued sections are searched by findSection and containsSection but are not part of
        // sections until added.
        addedSections.add(section);
    }

    /** Clears all sections marked for adding. */
    public final void clearPendingSections() {
        addedSections.clear();
    }

    /** Adds a Section to the User's list of sections, replacing any existing version.
     * Saves the user objects to disk.
     */
    public final Section replaceSection(Section section) {
        // Finds the index of the matching section. If none matches, index ends at sections.size(),
        // so the new section goes at the end; with [cover, A, B] and B replaced, index is 2.
        Iterator iterator = sections.iterator();
        Section existing = null;
        int index = 0;
        while (iterator.hasNext()) {
            Section it = (Section) iterator.next();
            if (it.isSameSectionAs(section)) {
                existing = it;
                break;
            }
            index++;
        }

        if (existing != null) {
            // Removed without renumbering and with the sync flag off, since the insert below
            // renumbers and syncs.
            deleteSection(existing, false, false);
        }

        return insertSection(section, index, true, false);
    }

    /** Add a Section to the User's sections list.
     * Saves the user object to disk.
     */
    public final Section addSection(Section section, boolean publish) {
        // Position -1 is passed on to AddSectionAction.
        return insertSection(section, -1, true, publish);
    }

    /** Adds a section to this session only, so it can be opened; the add button saves it. */
    public final Section addSection(Section section) {
        // Only queues the section; it is not saved and no state change is synced.
        addPendingSection(section);
        return section;
    }

    /** Add a Section to the User's sections list, unless an equal one is already there.
     * Saves the Section object to disk.
     */
    final Section insertSection(Section section, int position, boolean saveSection, boolean publish) {
        // A section that isSameSectionAs one already listed is not added; the existing one is
        // returned, and callers can compare identity to learn whether the add happened.
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section it = (Section) iterator.next();
            if (it.isSameSectionAs(section)) {
                return it;
            }
        }

        // Registers the add through the sync path, with the requested position given to the
        // action; during applyUserItem this builds no pending state.
        syncAfterStateChange(new AddSectionAction(this, section, position));

        boolean hasItems;
        // Only a non-empty item list counts, so InsertSectionOp knows whether items are to be
        // stored and the dirty flag is cleared below.
        if (section.getItems() != null && section.getItems().size() > 0) {
            hasItems = true;
        } else {
            hasItems = false;
        }

        FlipboardService.instance.runDatabaseTask("sections", new InsertSectionOp(this, section, hasItems, publish));
        // The listener given in the constructor is attached to every inserted section.
        section.addListener(sectionListener);
        if (saveSection)
            addSections(sections, true);
        else
            notifyObservers(SyncEvent.SECTIONS_CHANGED, null);

        if (hasItems) {
            // we just saved it, so clear its dirty flag
            section.setDirty(false);
        }
        return section;

    }

    public final void removeAllSections() {
        // Deletes from the end so index access stays valid; each delete renumbers and syncs, and
        // the cover section is kept.
        int i = sections.size();
        do {
            i--;
            if (i < 0) {
                break;
            }
            Section section = (Section)sections.get(i);
            deleteSection(section, true, true);
        } while (true);
    }

    /** Save a section to disk. */
    public final void saveSection(Section section, boolean saveItems) {
        long now = System.currentTimeMillis();
        // Written by the "sections" database task with the current time.
        SaveSectionOp updateSectionOp = new SaveSectionOp(this, saveItems, section, now);
        FlipboardService.instance.runDatabaseTask("sections", updateSectionOp);
        if (saveItems) {
            // we just saved it, so clear its dirty flag
            section.setDirty(false);
        }
    }

    /** Serializes up to 200 of the section's items. */
    static byte[] serializeSectionItems(Section section) {
        // Serializes a copy of the items, capped at the first 200: 350 items give 200, 150 give
        // all 150. Returns null when the section has no item list or serialization fails.
        if (section.getItems() != null) {
            List feedItems = new ArrayList(section.getItems());
            List items = feedItems;
            if (feedItems.size() > 200) {
                items = feedItems.subList(0, 200);
            }
            try {
                return JsonSerializer.serializeFeedItems(items);
            } catch (IOException e) {
                Log.main.warning("CANNOT SERIALIZE section items: %s %-E", section, e);
            }
        }
        return null;
    }

    /** Called when user moves a section.
     * Returns false if either position is 0 after shifting by one.
     */
    public final boolean moveSection(int fromIndex, int toIndex) {
        boolean result = true;

        if (fromIndex >= 0) {
            // Shifts indices by one so index 0, held by the cover section, is skipped: moving 0 to
            // 2 becomes 1 to 3. Negative indices are left as they are.
            fromIndex = fromIndex + 1;
        }
        if (toIndex >= 0) {
            toIndex = toIndex + 1;
        }

        if (fromIndex == 0 || toIndex == 0) {
            result = false;
        } else {
            syncAfterStateChange(new MoveSectionAction(this, fromIndex, toIndex));
        }
        return result;
    }

    /** Renumbers the given sections and saves the changed positions. */
    public final void addSections(List sections, boolean notify) {
        // An empty list returns at once, so no action runs and no event is sent.
        if (sections.size() == 0)
            return;

        List updatedSections = new ArrayList();
        // RenumberSectionsAction fills updatedSections with the sections whose number it changed.
        syncAfterStateChange(new RenumberSectionsAction(this, sections, updatedSections));
        if (updatedSections.size() > 0) {
            notifyObservers(SyncEvent.SECTIONS_CHANGED, null);

            // Save the new section positions after a one second delay.
            int delay = 1000;
            // Positions are saved one second later by a posted runnable, not inside this call.
            FlipboardService.instance.postDelayedToHandler(delay, new SaveSectionPositionsRunnable(this, updatedSections));
        } else if (notify) {
            notifyObservers(SyncEvent.SECTIONS_CHANGED, null);
        }
    }

    /** Call this method to remove a section
     * Deletes it from the database and disk.
     */
    public final boolean removeSection(Section section) {
        return deleteSection(section, true, true);
    }

    /**
     * Finds by section id or unread remote id, queued sections first; false if no match.
     */
    public final boolean removeSectionByKey(String key) {
        Section section = findSection(key);
        if (section != null) {
            return deleteSection(section, true, true);
        } else {
            return false;
        }
    }

    /** Call this method remove a section.
     *
     * @param section section to remove
     * @param updateSectionPositions If true, renumber the remaining sections.
     * @param withSync passed on to the remove action.
     */
    private boolean deleteSection(Section section, boolean updateSectionPositions, boolean withSync) {
        boolean result = false;

        // The cover section cannot be deleted.
        if (section != coverSection) {

            int indexOfSection = sections.indexOf(section);
            // A section that is only queued, or missing from the list, is not deleted; a warning
            // is logged and false returned.
            if (indexOfSection < 0) {
                log.warning("failed to find section for deleting: %s", section.getActiveId());
            } else {
                // The remove action gets the index found above and the withSync flag; the database
                // row is then deleted through the "sections" task.
                syncAfterStateChange(new RemoveSectionAction(this, indexOfSection, section, withSync));
                FlipboardService.instance.runDatabaseTask("sections", new DeleteSectionOp(this, section));
                if (updateSectionPositions) {
                    addSections(sections, true);
                } else {
                    notifyObservers(SyncEvent.SECTIONS_CHANGED, null);
                }
                result = true;
            }
        }
        return result;
    }

    public final void muteItem(FeedItem feeditem, Section justPassedThrough) {
        long start = System.currentTimeMillis();

        // Uses the section's numeric id as a string, or null when there is no section.
        String sectionId = justPassedThrough != null ? String.valueOf(justPassedThrough.getId()): null;
        ItemReference itemReference = new ItemReference();
        // These ItemReference fields are filled from the item in the same way isMuted builds its
        // lookup, so a reference muted here matches there.
        itemReference.accountId = feeditem.iconUrl;
        itemReference.screenName = feeditem.defaultLabel;
        itemReference.displayName = feeditem.customLabel;
        itemReference.serviceUrl = feeditem.serviceId;
        applyMute(itemReference, sectionId);

        long end = System.currentTimeMillis();

        // Logs the mute with the milliseconds spent building and applying it.
        UsageEvent.logSocial("mute",
                end - start,
                justPassedThrough, feeditem, itemReference);
    }

    /** Mute a service or author, to be filtered from all feeds */
    public final void applyMute(final ItemReference reference, final String sectionId) {
        syncAfterStateChange(new AddToUserStateAction(this, reference, sectionId));
        // After the change, each section's toc item is reset so muted content drops out.
        refreshSectionsItems();
    }

    /** Unmute a service or author */
    public final void unmute(final ItemReference reference, final String sectionId) {
        syncAfterStateChange(new RemoveFromUserStateAction(this, reference, sectionId));
        refreshSectionsItems();
    }

    public final boolean isMuted(FeedItem feeditem, String sectionId) {
        boolean result = false;
        // status updates are hidden when the preference is off
        if (!showStatusUpdates && feeditem.kind.equals("status")) {
            return true;
        } else if (state == null) {
            return false;
        } else {
            // Authors are checked on the primary item, while the domain check below tries the item
            // first and then the primary item.
            FeedItem primaryItem = feeditem.getPrimaryItem();
            {
                // check if any of the service/author pairs are muted
                ItemReference itemReference = new ItemReference();
                itemReference.accountId = primaryItem.iconUrl;
                itemReference.screenName = primaryItem.defaultLabel;
                itemReference.displayName = primaryItem.customLabel;
                itemReference.serviceUrl = primaryItem.serviceId;
                result = state.hasReference(itemReference, sectionId);

                if (!result) {
                    // check if the item's domain is muted
                    String supportedHost = feeditem.domainUrl;
                    // A muted domain is stored as a tag in the state; a null domain skips that
                    // check.
                    if (supportedHost != null && state.hasTag(supportedHost)) {
                        return true;
                    }

                    // check if the primary item's domain is muted
                    if (feeditem != primaryItem) {
                        supportedHost = primaryItem.domainUrl;
                        if (supportedHost != null && state.hasTag(supportedHost)) {
                            return true;
                        }
                    }
                }
            }

            return result;
        }
    }

    /** Mute the item's domain */
    public final void unsubscribeItem(FeedItem item) {
        // Items without a domain are ignored, and no state change is made.
        String tag = item.domainUrl;
        if (tag != null) {
            syncAfterStateChange(new CheckUserStateAction(this, tag));
        }

    }

    private void refreshSectionsItems() {
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            // Every section's toc item is reset, including the cover section.
            section.resetTocItem();
        }

    }

    public final UserItem copyState() {
        // Returns a new UserItem built from state, so callers do not work on state itself.
        return new UserItem(state);
    }

    /** Returns the account key of the first article source with an account. */
    public final String getCurrentAccountKey() {
        // Without state, null is returned. Otherwise it walks the service list in order and
        // returns the key of the first service that has an account, or null if none has.
        if (state != null) {
            Iterator iterator = FlipboardService.instance.getServiceList().iterator();
            Account account;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                account = getAccountByService(((Article) iterator.next()).sourceName.toString());
            } while (account == null);
            return account.getAccountKey();
        }
        return null;
    }

    /** Logs out every read-later account except the given one */
    public final void removeOtherAccounts(String accountKey) {
        // Collect the other accounts to log out
        List accounts = new ArrayList();
        for (Map.Entry entry: (Set<Map.Entry>) this.accounts.entrySet()) {
            Account account = (Account) entry.getValue();
            // The given key is kept, and accounts that are not read-later are never touched.
            if (account.isReadLater() && !account.getAccountKey().equals(accountKey)) {
                accounts.add(entry.getValue());
            }
        }

        // Logout the accounts
        for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            FlipboardService.instance.logoutService(account.getAccountKey());

        }
    }

    /** Determine if a source that isn't logged in has a custom URL.
     * If so, return it.
     */
    public final String getServiceUrl(Article article) {
        assert "nytimes".equals(article.sourceName);

        String result = null;
        // On larger screens this always returns null. On small ones: no account gives the logo
        // URL, a none-mode account that is not in smartphone mode gives the link text, a none-mode
        // smartphone account gives null, and any other account gives the footer text.
        if (FlipboardApplication.instance.isSmallScreen()) {
            String serviceUrl = null;
            Account account = getAccountByService(article.sourceName.toString());
            if (account != null) {
                if (account.isNoneMode()) {
                    if (!account.isSmartphoneMode())
                        serviceUrl = article.getLinkText();
                } else {
                    serviceUrl = article.getFooterText();
                }
            } else {
                serviceUrl = article.getLogoUrl();
            }

            if (serviceUrl != null) {
                result = serviceUrl.toString();
            }
        }
        return result;
    }

    /**
     * Determine if the NYTimes account is not logged in,
     * or has unlocked limited mobile access only.
     */
    public final String getNytimesStatus() {
        String status = null;
        // Only small screens get a status; elsewhere null. A missing or non-none-mode account
        // needs a subscription; a none-mode account needs an upgrade unless it is in smartphone
        // mode, which counts as subscribed.
        if (FlipboardApplication.instance.isSmallScreen()) {
            Account account = getAccountByService("nytimes");
            if (account != null) {
                if (account.isNoneMode()) {
                    if (!account.isSmartphoneMode()) {
                        status = "needsUpgrade";
                    } else {
                        status = "subscribed";
                    }
                } else {
                    status = "needsSubscription";
                }
            }

            if (account == null) {
                status = "needsSubscription";
            }
        }
        return status;
    }

    /** Drops the first item of every section with more than two items, then recomputes it after a random delay. */
    public final void trimSectionItems() {
        FlipboardService instance = FlipboardService.instance;
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            // Calls loadItems to get the count, so sections are loaded before any trimming.
            int oldCount = section.loadItems().size();
            if (oldCount > 2) {
                section.getItems().remove(0);
                // Each section is recomputed after a delay of 1000 to 1999 ms, so the sections do
                // not all recompute at the same moment.
                instance.postDelayedToHandler((int)(Math.random() * 1000D) + 1000, new ComputeSectionRunnable(this, section));
            }
        }
    }

    public final void refreshAllSections() {
        FlipboardService instance = FlipboardService.instance;
        ArrayList emptyItems = new ArrayList(0);

        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            // Each section's toc item and items are cleared, then saved with items, which also
            // clears its dirty flag.
            section.clearTocItem();
            section.setItems(emptyItems);
            saveSection(section, true);
        }
    }

    public final void fillFirstEmptySection() {
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            Section section = (Section)iterator.next();
            // Only the first section without a toc item starts a refresh; the rest wait for a
            // later call.
            if (section.getTocItem() == null) {
                section.startRefresh(true);
                break;
            }
        }
    }

    public final void logSections() {
        for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            log.info("%s", iterator.next());
        }
    }

    /** Clears the "new" mark of the account for the service, once the user has seen its list. */
    public final void markSeen(String service) {
        Account account = getAccountByService(service);
        // Only an account still marked new is changed, then marked dirty and saved again through
        // addAccount.
        if (account != null && account.getInfo().isNew) {
            account.getInfo().isNew = false;
            account.getState().dirty = true;
            addAccount(account);
        }
    }

    @Override
    public String toString() {
        // Only counts are shown here; describeFull adds the account map and section list.
        return StringUtil.format("User[uid=%s: %d sections, %d accounts]", uid, Integer.valueOf(sections.size()), Integer.valueOf(accounts.size()));
    }

    public final String describeFull() {
        return StringUtil.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n\nsections=%s", uid, Integer.valueOf(sections.size()), Integer.valueOf(accounts.size()), accounts, sections);
    }

    /**
     * The listener attached to each inserted section; set once in the constructor.
     */
    final Callback sectionListener;
    /**
     * Time in milliseconds of the last section refresh; read by initCoverStories, refreshIfStale,
     * shouldSkipRefresh and needsRefresh.
     */
    long lastRefreshTime;
    private long lastCoverSyncTime;
    /**
     * Set only by applyUserItem while it rebuilds sections; syncAfterStateChange checks it to
     * avoid pushing those changes back.
     */
    boolean sectionsSyncing;
    /**
     * Callbacks waiting for the current sync to end; access is synchronized on this list.
     */
    private ArrayList syncCallbacks = new ArrayList();
    /**
     * Last sync event set through setSyncState; a value of SYNC_STARTED stops sync from sending a
     * second request.
     */
    private SyncEvent syncState;
    /**
     * Guards building pendingState and replacing scheduledTask.
     */
    Object lock = new Object();
}
