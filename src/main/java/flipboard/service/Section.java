/*
 * Represents one feed section: its identity and display data in an ActionEntry, its metadata, its
 * item list and the table-of-contents item chosen from that list. A section is built from one of
 * several model objects or a stored database row, loads items lazily through the session store,
 * and refreshes or pages through a FeedUpdateTask. createUpdateCallback supplies a
 * SectionUpdateHandler that merges incoming items into a copy of the list, writes it back, picks a
 * new toc item and reports progress to listeners as SectionEvent values. Metadata changes call
 * markDirty, which schedules a save that later runs saveIfDirty on the main handler.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;

import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.tracking.HttpNetworkClient;
import flipboard.json.AccountMap;
import flipboard.json.JsonReader;
import flipboard.model.AccountInfo;
import flipboard.model.ActionEntry;
import flipboard.model.Category;
import flipboard.model.ConfigFloatValue;
import flipboard.model.ContentCard;
import flipboard.model.FeedItem;
import flipboard.model.SourceRef;
import flipboard.settings.Googlereader;
import flipboard.util.AccountSyncer;
import flipboard.util.ListenerHub;
import flipboard.util.Logger;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Section extends ListenerHub implements Labeled {
    /**
     * Section id that isCoverStories matches; such sections get a localized title and a completion
     * callback after their toc item is chosen.
     */
    public static final String COVER_STORIES_ID = String.valueOf("auth/flipboard/coverstories");
    static final Logger LOG = FlipboardService.LOG;
    private int dbId;
    private int position;
    ActionEntry data;
    SectionMetaData meta;
    List<FeedItem> items;
    /**
     * True while an update runs; setUpdating flips it and reports only real transitions.
     */
    private AtomicBoolean updateLatch;
    /**
     * Created on the first markDirty call and reused for every later save request.
     */
    private AccountSyncer updateTask;
    /**
     * The first displayable item of the list, picked by updateTocItem; it may also be restored
     * from the database row.
     */
    private FeedItem tocItem;

    /**
     * Local sections are built from an item's nested items and are never refreshed from the server.
     */
    private boolean local;

    // Whether the whole feed has been loaded.
    boolean endOfFeed;
    /**
     * Session store, looked up lazily by getStore.
     */
    private User store;
    /**
     * googleReader follows data.service through setService and the ActionEntry constructor; stale
     * is set on deactivation; dirty marks a toc change that still has to be saved.
     */
    private boolean googleReader, active, stale, dirty;
    private boolean modified, newlyAdded;
    /**
     * Set by the update handler: false once cached data arrives, true after an exception.
     */
    boolean updateFailed;

    private FeedItem headItem, tailItem;

    private static String toStringOrNull(Object obj) {
        return obj != null ? obj.toString() : null;
    }

    public Section(SourceRef ref) {
        // Delegates to the ContentCard constructor, then defaults the service to "twitter" when
        // the card gave none and copies the source name.
        this((ContentCard)ref);
        if (data.service == null)
            data.service = "twitter";
        data.sourceName = toStringOrNull(ref.sourceName);
    }

    public Section(AccountInfo ai) {
        // The account's service string serves as both section id and service, and the title comes
        // from that service's configured display title.
        this((ActionEntry)null);
        data.sectionId = ai.service.toString();
        data.service = ai.service.toString();
        data.fallbackTitle = FlipboardService.instance.getServiceConfig(String.valueOf(ai.service)).getDisplayTitle();
        data.title = data.fallbackTitle;
        data.image = toStringOrNull(ai.image);
        data.isPrivate = true;
        setService(ai.service.toString());
    }

    public Section(ConfigFloatValue cf) {
        this((ActionEntry)null);
        data.sectionId = toStringOrNull(cf.sectionId);
        data.fallbackTitle = toStringOrNull(cf.title);
        data.title = data.fallbackTitle;
        data.image = toStringOrNull(cf.imageUrl);
        data.isPrivate = cf.isPrivate;
        setService(toStringOrNull(cf.service));
    }

    public Section(DatabaseTable t) {
        this((ActionEntry)null);
        try {
            dbId = t.getInt("id");
            byte[] descriptor = t.getBlob("descriptor");
            // Rows with a descriptor blob store the whole ActionEntry as JSON; rows without one
            // use the older per-column layout read in the else branch.
            boolean newStyle = descriptor != null;
            if (newStyle) {
                JsonReader r = new JsonReader(descriptor);
                data = r.readItemMetadata();
                if (data.title == null) {
                    data.title = data.fallbackTitle;
                }

                setService(data.service);
            } else {
                // Backwards compat
                data.sectionId = t.getString("sectionId");
                data.fallbackTitle = t.getString("title");
                data.title = data.fallbackTitle;
                data.image = t.getString("image");
                data.isPrivate = t.getBoolean("private");
                data.unreadRemoteId = t.getString("unreadRemoteId");

                setService(t.getString("service"));
            }

            // A broken tocItem blob is logged and dropped instead of failing the whole row.
            byte[] tocItemData = t.getBlob("tocItem");
            if (tocItemData != null) try {
                tocItem = new JsonReader(tocItemData).readFeedItem();
            } catch (IOException e) {
                Logger.DEFAULT.log("Lost tocItem in section %s", data.fallbackTitle);
            }

            // Older rows may lack a section id; the service name then doubles as the id.
            if (data.sectionId == null) {
                data.sectionId = data.service;
            }

            position = t.getInt("pos");
            byte[] rawMeta = t.getBlob("metaData");
            // New-style rows keep metadata as JSON, and a missing blob leaves the default
            // SectionMetaData from the base constructor.
            if (newStyle) {
                if (rawMeta != null) {
                    JsonReader r = new JsonReader(rawMeta);
                    meta = r.readSectionMeta();
                }
            } else {
                // Backwards compat
                MetaDataCache parsed = new MetaDataCache(this);
                parsed.parseMetaData(rawMeta);
                if (parsed.containsKey("isPlaceHolder")) {
                    meta.placeholder = true;
                    meta.dirty = true;
                }
            }

            // Every legacy row is marked dirty so the next saveIfDirty writes it back through the
            // store.
            if (!newStyle) {
                meta.dirty = true;
            }

        } catch (IOException ex) {
            // Whatever was read before the failure is kept.
        }
    }

    /**
     * Builds a local section from a parent item's nested items: it counts as complete at once, and
     * startRefresh and loadMore ignore it.
     */
    public Section(FeedItem section, FeedItem item) {
        this(section.identifier.toString(), toStringOrNull(section.attributionText), toStringOrNull(section.serviceId), toStringOrNull(item.ctaText), false);
        this.items = new ArrayList<FeedItem>(section.nestedItems);
        this.endOfFeed = true;
        local = true;
    }

    public Section(String sectionId, String title, String service, String image, boolean isPrivate) {
        this((ActionEntry) null);
        data.sectionId = sectionId;
        data.fallbackTitle = data.title = title;
        data.image = image;
        data.isPrivate = isPrivate;
        setService(service);
    }

    /**
     * Field mapping from the card: creditLine becomes the unread remote id, description the url,
     * descriptionText the image, isCollapsed the private flag and url the service; sectionName,
     * when present, overrides the title.
     */
    public Section(ContentCard card) {
        this((ActionEntry) null);
        data.sectionId = toStringOrNull(card.sectionId);
        data.unreadRemoteId = toStringOrNull(card.creditLine);
        data.rank = card.rank;
        data.author = toStringOrNull(card.author);
        data.fallbackTitle = toStringOrNull(card.title);
        data.title = card.sectionName != null ? card.sectionName.toString() : data.fallbackTitle;
        data.selected = card.selected;
        data.url = toStringOrNull(card.description);
        data.image = toStringOrNull(card.descriptionText);
        data.isPrivate = card.isCollapsed;
        data.featured = card.isFeatured;
        data.pinned = card.isPinned;
        setService(toStringOrNull(card.url));
    }

    /**
     * Category sections are public and use the "twitter" service; setService is not called, so
     * googleReader stays false as set by the base constructor.
     */
    public Section(Category category, String title) {
        this((ActionEntry) null);
        data.sectionId = category.remoteid;
        data.fallbackTitle = title;
        data.title = title;
        data.service = "twitter";
        data.image = category.imageURL;
        data.author = category.author;
        data.sourceName = category.sourceName;
        data.isPrivate = false;
    }

    /**
     * Every other constructor chains here first, so each section starts with non-null data and
     * meta; a null entry is replaced by an empty one and a missing service falls back to the
     * section id.
     */
    public Section(ActionEntry data) {
        this.data = data != null ? data : new ActionEntry();
        this.updateLatch = new AtomicBoolean();
        this.meta = new SectionMetaData();
        if (this.data.service == null) {
            this.data.service = this.data.sectionId;
        }
        googleReader = this.data.service != null && this.data.service.equals("googlereader");
    }

    /**
     * Cached on first use; code in this class reaches the session through here.
     */
    final User getStore() {
        if (store == null) {
            store = FlipboardService.instance.getSession();
        }
        return store;
    }

    @Override
    public String getTableName() {
        return "sections";
    }

    @Override
    public int getRecordId() {
        return dbId;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getService() {
        return data.service;
    }

    /**
     * Keeps googleReader in step whenever the service changes; the update handler also calls this.
     */
    private void setService(String s) {
        data.service = s;
        googleReader = s != null && s.equals("googlereader");
    }

    public String getTitle() {
        if (data.title != null) {
            return data.title;
        } else if (data.fallbackTitle != null) {
            return data.fallbackTitle;
        } else {
            return null;
        }
    }

    public String getImage() {
        return data.image;
    }

    public boolean isPrivate() {
        return data.isPrivate;
    }

    public String getMetaTitle() {
        return meta.title;
    }

    /**
     * The id used for requests: the unread remote id when meta.useUnreadId is set, otherwise the
     * section id.
     */
    public String getActiveId() {
        return meta.useUnreadId ? data.unreadRemoteId : data.sectionId;
    }

    public String getSectionId() {
        return data.sectionId;
    }

    public String getUnreadRemoteId() {
        return data.unreadRemoteId;
    }

    public boolean isSyncable() {
        return !local;
    }

    /**
     * A database id of 0 means the section has not been stored yet.
     */
    public boolean isSaved() {
        return dbId != 0;
    }

    public FeedItem getTocItem() {
        return tocItem;
    }

    public void clearTocItem() {
        tocItem = null;
    }

    /**
     * Besides checking, this sets data.sectionId to the constant when the active id, possibly the
     * unread id, equals it, so later calls take the first branch and return true.
     */
    public boolean isCoverStories() {
        if (Section.COVER_STORIES_ID != data.sectionId) {
            if (Section.COVER_STORIES_ID.equals(getActiveId())) {
                data.sectionId = Section.COVER_STORIES_ID;
            } else {
                return false;
            }
        }
        return true;
    }

    public String getDisplayTitle(Context context) {
        if (isCoverStories()) {
            return context.getString(R.string.COVER_STORIES);
        } else {
            return getTitle();
        }
    }

    public boolean isUpdating() {
        return updateLatch.get();
    }

    public boolean isPlaceholder() {
        return meta.placeholder;
    }

    public String getDescription() {
        return meta.description;
    }

    public boolean isStale() {
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public void setPlaceholder(boolean placeholder) {
        // Only a real change marks the metadata dirty and schedules a save.
        if (meta.placeholder != placeholder) {
            meta.placeholder = placeholder;
            markDirty();
        }
    }

    public void setActive(boolean active) {
        // Deactivation marks the section stale; becoming active again leaves stale set until
        // setStale clears it.
        if (this.active != active) {
            if (!active)
                stale = true;
            this.active = active;
        }
    }

    public boolean isActive() {
        return active;
    }

    public List<FeedItem> getItems() {
        return this.items;
    }

    public boolean isEndOfFeed() {
        return endOfFeed;
    }

    public boolean isGoogleReader() {
        return googleReader;
    }

    public boolean hasItems() {
        return this.items != null && this.items.size() > 0;
    }

    public void setItems(List<FeedItem> items) {
        // Copies into a CopyOnWriteArrayList, whose iterators work on a snapshot, so iteration is
        // not disturbed by later changes to the list.
        this.items = new CopyOnWriteArrayList<FeedItem>(items);
    }

    public FeedItem getFirstItem() {
        this.loadItems();
        return (this.items.size() > 0) ? this.items.get(0) : null;
    }

    public List<FeedItem> loadItems() {
        // Only a null list triggers a fetch; an empty list counts as loaded.
        if (this.items == null) {
            getStore().fetchSectionItems(this);
        }
        return this.items;
    }

    public FeedItem findItem(String id) {
        this.loadItems();
        // Linear scan by identifier after items are loaded; returns null when nothing matches.
        for (FeedItem item : this.items) {
            if (item.identifier.equals(id))
                return item;
        }
        return null;
    }

    public boolean isComplete() {
        return endOfFeed;
    }

    public ActionEntry getData() {
        return data;
    }

    public ActionEntry getSectionData() {
        return data;
    }

    public void setUseUnreadId(boolean val) {
        // No-op without an unread id or when the value is unchanged. A switch changes the active
        // id, so the old items are cleared and saved, then a forced refresh fetches the feed for
        // the new id.
        if (data.unreadRemoteId != null && val != meta.useUnreadId) {
            meta.useUnreadId = val;
            markDirty();

            reloadItems();
            startRefresh(true);
        }
    }

    /**
     * Empties the list in place, so other holders of the same list see it empty, then clears the
     * toc item and saves with the section flag set; with a null list, updateTocItem instead posts
     * a main-thread reload.
     */
    final void reloadItems() {
        if (items != null)
            items.clear();
        updateTocItem(null);
        getStore().saveSection(this, true);
    }

    public SectionMetaData getMeta() {
        return meta;
    }

    @Override
    public String toString() {
        // In this output, sectionId shows the active id and remoteId the stored section id.
        return StringUtil.format("Section[id=%d, pos=%d: service=%s, sectionId=%s, remoteId=%s, " +
                "unreadRemoteId=%s, title=%s, nitems=%d, meta=%s]",
                dbId, position, data.service, getActiveId(), data.sectionId,
                data.unreadRemoteId, getTitle(), items != null ? items.size() : 0, meta);
    }

    public boolean isSameSectionAs(Section section) {
        // Compares stored section ids only; the unread id is ignored.
        return MathUtil.equal(data.sectionId, section.data.sectionId);
    }

    public void setHeadItem(FeedItem headItem) {
        this.headItem = headItem;
    }

    public FeedItem getHeadItem() {
        return headItem;
    }

    public void setTailItem(FeedItem tailItem) {
        this.tailItem = tailItem;
    }

    public FeedItem getTailItem() {
        return tailItem;
    }

    public boolean shouldSkipItem(FeedItem item) {
        // An item is skipped when the store reports it muted for the active id, or when it is an
        // "image" item with neither body nor long text.
        boolean skipItem = getStore().isMuted(item, String.valueOf(this.getActiveId()));

        if (!skipItem && item.kind != null && item.kind.equals("image") && item.bodyText == null && item.longText == null) {
            skipItem = true;
        }

        return skipItem;
    }

    /**
     * Each update gets a fresh handler because the handler keeps per-update merge state.
     */
    public ItemCallback createUpdateCallback() {
        return new SectionUpdateHandler(this);
    }

    /**
     * onLoadedFromCache must run first, since it creates the items copy, seenIds and offset that
     * onUpdated uses; onLoaded or onException then ends the update and sends END_UPDATE.
     */
    static final class SectionUpdateHandler implements ItemCallback {
        /**
         * Slot in items where the next incoming item is compared or inserted.
         */
        private int offset;
        private boolean appending;
        /**
         * Ids of the items present before the update; empty when refreshing, and nulled once the
         * update ends.
         */
        private Set<String> seenIds;
        private int addedCount;
        private int removedCount;
        private int unchangedCount;
        private boolean refreshing;
        private boolean changed;
        private boolean upToDate;
        private boolean shortRefresh;
        private List<FeedItem> items;
        private boolean relogin;
        final Section section;
        private boolean offline;

        SectionUpdateHandler(Section section) {
            this.section = section;
            // Taken from whether this is the first launch; when true it suppresses the
            // cover-stories completion callback in onLoaded.
            this.offline = FlipboardService.instance.isFirstLaunch();
        }

        @Override
        public void onLoadedFromCache(FeedItem container, boolean refreshing) {
            this.refreshing = refreshing;
            section.updateFailed = false;
            // Keep the current ids when the server dropped the unread id we are using
            if (section.getUnreadRemoteId() == null || container.publisher.unreadRemoteId != null) {
                section.data.sectionId = container.publisher.sectionId.toString();
                section.data.unreadRemoteId = toStringOrNull(container.publisher.unreadRemoteId);
            }

            section.data.isPrivate = container.publisher.isPrivate;
            section.data.service = toStringOrNull(container.publisher.service);

            if (container.publisher.fallbackTitle != null)
                section.data.fallbackTitle = toStringOrNull(container.publisher.fallbackTitle);
            if (container.publisher.image != null)
                section.data.image = toStringOrNull(container.publisher.image);

            // A container service id overrides the publisher's service and goes through setService
            // so googleReader is updated too.
            if (container.serviceId != null)
                section.setService(container.serviceId.toString());
            section.meta.contentType = container.contentType;

            // Initialize state machine
            items = section.getItems() == null ? new ArrayList<FeedItem>() : new ArrayList<FeedItem>(section.getItems());
            // When refreshing, new items go after the existing ones and none of those are tracked
            // as seen; otherwise merging starts at slot 0 against the existing ids. Example: 3
            // cached items with refreshing true give offset 3 and an empty seenIds.
            offset = refreshing ? items.size() : 0;
            appending = !refreshing;
            seenIds = new HashSet<String>();
            if (!refreshing) {
                for (FeedItem item : items) {
                    seenIds.add(item.identifier);
                }
            }
            // Publisher title, author or url changes are copied into the metadata and scheduled
            // for saving.
            if (!MathUtil.equal(section.meta.title, container.publisher.title)
                    || !MathUtil.equal(section.meta.author, container.publisher.author)
                    || !MathUtil.equal(section.meta.url, container.publisher.url)) {
                SectionMetaData meta = section.meta;
                meta.title = container.publisher.title;
                meta.author = container.publisher.author;
                meta.url = container.publisher.url;
                section.markDirty();
            }
            upToDate = refreshing || seenIds.isEmpty();
        }

        @Override
        public void onUpdated(FeedItem item, boolean added) {
            // Each call uses one slot. Example with items [A,B,C], not refreshing: A at slot 0
            // matches and is kept; D at slot 1 is unseen and inserted, giving [A,D,B,C]; if C
            // arrives at slot 0 instead, it is known but A sits there, so everything from slot 0
            // is dropped and C inserted, leaving [C].
            int i = this.offset++;
            if (added) {
                addedCount++;
            } else {
                removedCount++;
            }
            // Only items known before the update can match in place; unseen items fall through to
            // insertion.
            if (seenIds.contains(item.identifier) && i < items.size()) {
                if (items.get(i).identifier.equals(item.identifier)) {
                    if (!added) {
                        // Update copy in list, so future operations don't need to overwrite the reference.
                        items.set(i, item);
                    }
                    // A match at the expected slot counts toward unchangedCount, which onLoaded
                    // checks.
                    ++unchangedCount;
                    return;
                } else if (i < items.size()) {
                    // Known id in the wrong slot: the tail from here on is dropped so the incoming
                    // stream rebuilds it.
                    items.subList(i, items.size()).clear();

                    // Lost our position, so don't consider this to be the end of feed.
                    section.endOfFeed = false;
                }
            }
            // Insertion shifts later items right, so the next slot still lines up with the
            // following existing item.
            items.add(i, item);
            changed = true;
        }

        @Override
        public void onLoaded(FeedItem container) {
            // A "relogin" feed name clears both the local copy and the section's items, saves the
            // section and sends RELOGIN with the container's service id; no merged items are
            // written back.
            if (container.feedName != null && container.feedName.equals("relogin")) {
                relogin = true;
                if (items != null) {
                    items.clear();
                }
                section.reloadItems();

                section.notifyListeners(SectionEvent.RELOGIN, container.serviceId);
            } else {
                SectionMetaData meta = section.meta;
                if (container.sourceName != null) {
                    meta.description = container.sourceName.toString();
                    section.markDirty();
                }
                // A non-empty seenIds with unchangedCount 0 means no existing item lined up with
                // the incoming stream.
                if (seenIds != null && seenIds.size() > 0 && unchangedCount == 0) {
                    if (!refreshing) {
                        // Lost our place among the existing items
                        items.subList(offset, items.size()).clear();
                        section.endOfFeed = false;
                        shortRefresh = true;
                    }
                }
                seenIds = null;

                // Store back to section
                section.items = items;

                // If we've appended items, then we need to propagate
                if (appending) {
                    SectionCompleteRunnable completeCallback = null;
                    // For cover stories, and only when offline is false, the toc update gets a
                    // callback that clears pending sections when the toc item changes.
                    if (section.isCoverStories() && !offline) {
                        completeCallback = new SectionCompleteRunnable(this);
                    }
                    section.updateTocItem(completeCallback);
                }

                // A false isLoaded leaves endOfFeed as the merge left it.
                if (container.isLoaded) {
                    section.endOfFeed = true;
                }

                // Persists metadata and toc changes made during this update.
                section.saveIfDirty();
            }

            // END_UPDATE is sent on both the relogin and the normal path.
            section.notifyListeners(SectionEvent.END_UPDATE, buildUpdateResult());
        }

        /**
         * Releases the handler's merge state. Example: two inserted items while not refreshing
         * give changes=true, refresh=true and the current EOF; relogin is added through putFlag.
         */
        private AccountMap buildUpdateResult() {
            seenIds = null;
            items = null;
            AccountMap result = new AccountMap();
            result.put("changes", changed || removedCount > 0);
            result.put("refresh", !refreshing);
            result.put("EOF", section.isEndOfFeed());
            if (shortRefresh) {
                result.put("refreshWasShort", true);
            }
            result.putFlag("relogin", relogin);
            return result;
        }

        @Override
        public void onException(Exception e) {
            LOG.log("exception in section %s: %E", section.getActiveId(), e);
            // Listeners get EXCEPTION and then END_UPDATE, so an end event arrives whether or not
            // the update failed.
            section.updateFailed = true;
            section.notifyListeners(SectionEvent.EXCEPTION, (Object)e);
            section.notifyListeners(SectionEvent.END_UPDATE, buildUpdateResult());
        }
    }

    public void startRefresh(boolean force) {
        // A frozen feed ignores refresh requests, even forced ones.
        if (FlipboardService.instance.isFeedFrozen())
            return;

        // In on-demand network mode only forced requests run; local sections are never sent to the
        // server.
        if (force || !HttpNetworkClient.instance.isOnDemand()) {
            if (!local) {
                FeedUpdateTask task = FlipboardService.instance.getBaseContext().createUpdateTask(getStore(), force);
                task.addSection(this, null);
                task.start();
            }
        }
    }

    public void loadMore(boolean force) {
        if (FlipboardService.instance.isFeedFrozen())
            return;

        if (force || !HttpNetworkClient.instance.isOnDemand()) {
            if (!local) {
                FeedUpdateTask task = FlipboardService.instance.getBaseContext().createUpdateTask(getStore());

                // The page key is the last item's content url, or its identifier when it has none;
                // it stays null when there are no items.
                String pageKey = null;
                if (items != null && items.size() > 0) {
                    FeedItem item = items.get(items.size() - 1);
                    if (item.contentUrl != null) {
                        pageKey = item.contentUrl.toString();
                    }
                    else {
                        pageKey = item.identifier.toString();
                    }
                }

                // The task starts only when it accepted the section.
                if (task.addSection(this, pageKey)) {
                    task.start();
                }
            }
        }
    }

    public void resetTocItem() {
        updateTocItem(null);
    }

    /**
     * Needs loaded items; with a null list it posts a SectionReloadRunnable that fetches items on
     * the main handler and calls back here with the same callback.
     */
    public void updateTocItem(Runnable callback) {
        if (items != null) {
            // The first item that isn't skipped and has something to show becomes the tocItem
            for (FeedItem item : items) {
                // With the Google Reader show_only_unread setting on and an unread id present,
                // promoted pinned items are excluded; an item also needs display or attribution
                // text.
                if (!shouldSkipItem(item) && !(googleReader && Googlereader.show_only_unread && item.isPromoted && item.isPinned && data.unreadRemoteId != null)
                        && item != null && (item.getDisplayText() != null || item.getAttributionText() != null)) {
                    // Remember current tocItem so we only notify changes
                    FeedItem oldTocItem = tocItem;
                    tocItem = item;
                    // Callback, listener event and dirty flag fire only when no toc item existed
                    // or the chosen item's identifier differs from it.
                    if (oldTocItem == null || !oldTocItem.identifier.equals(item.identifier)) {
                        if (callback != null) {
                            callback.run();
                        }
                        notifyListeners(SectionEvent.NEW_TOC_ITEM, tocItem);
                        dirty = true;
                    }
                    // Stops at the first qualifying item.
                    return;
                }
            }

            // No item qualifies any more
            if (tocItem != null) {
                // Clearing also counts as a change and sets dirty so it is saved.
                tocItem = null;
                dirty = true;

                if (callback != null) {
                    callback.run();
                }
                notifyListeners(SectionEvent.NEW_TOC_ITEM, null);
            }
        }
        else {
            FlipboardService.instance.postToMainHandler(new SectionReloadRunnable(this, callback));
        }
    }

    public boolean setUpdating(boolean val) {
        // getAndSet returns the previous value, so IN_PROGRESS is sent only on a real change.
        // Example: false to true notifies and returns true; true to true returns false.
        if (updateLatch.getAndSet(val) != val) {
            notifyListeners(SectionEvent.IN_PROGRESS, Boolean.valueOf(val));
            return true;
        }
        return false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setNewlyAdded(boolean newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    /** Whether the last update ended without an exception. */
    public boolean updateSucceeded() {
        return !updateFailed;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        // Either the section flag for toc changes or the metadata flag makes the section need
        // saving.
        return dirty || meta.dirty;
    }

    public void saveIfDirty() {
        // The section flag is passed to saveSection; only the metadata flag is cleared here, and
        // setDirty resets the other.
        if (dirty || meta.dirty) {
            getStore().saveSection(this, dirty);
            meta.dirty = false;
        }
    }

    public void markDirty() {
        // All scheduled saves go through one SectionPersistTask, whose invoke posts saveIfDirty to
        // the main handler.
        meta.dirty = true;
        if (updateTask == null) {
            updateTask = new SectionPersistTask(this);
        }
        updateTask.schedule();
    }

    public boolean isNyTimes() {
        // A featured entry counts without checking ids; otherwise the active id must be "nytimes".
        boolean isStrangeFlyingNyTimes = (data != null && data.featured);
        if (!isStrangeFlyingNyTimes) {
            return "nytimes".equals(getActiveId());
        }
        return isStrangeFlyingNyTimes;
    }

    public boolean isNyTimesService() {
        return "nytimes".equals(data.service);
    }

    /**
     * @param sid The section id to look for
     * @return True if sid is this section's remote id or unread remote id.
     */
    public boolean matchesId(String sid) {
        // sid must be non-null, since equals is called on it.
        return sid.equals(data.sectionId) || sid.equals(data.unreadRemoteId);
    }

    public String getId() {
        return getActiveId();
    }

    public boolean hasServiceMatchingId() {
        // Requires a non-null service.
        return data.service.equals(getActiveId());
    }

    public Intent createOpenIntent(Context context) {
        Intent intent;
        // A section whose id names a known service with no account in the store opens the login
        // screen for that service instead of the section.
        if (FlipboardService.instance.hasService(data.sectionId)
                && getStore().getAccountByService(data.sectionId) == null) {
            intent = new Intent(context, ServiceLoginActivity.class).putExtra("service", data.sectionId);
        } else {
            intent = new Intent(context, SectionActivity.class).putExtra("sid", getActiveId());
        }
        return intent;
    }

    /**
     * Posted when updateTocItem found no item list: it fetches the items, then retries the toc
     * choice with the callback it was given.
     */
    static final class SectionReloadRunnable implements Runnable {
        final Section section;
        final Runnable callback;

        SectionReloadRunnable(Section section, Runnable callback) {
            this.section = section;
            this.callback = callback;
        }

        @Override
        public void run() {
            section.getStore().fetchSectionItems(section);
            section.updateTocItem(callback);
        }
    }

    /**
     * Callback given to updateTocItem for cover stories; running it clears the service's pending
     * sections.
     */
    static final class SectionCompleteRunnable implements Runnable {
        final SectionUpdateHandler handler;

        SectionCompleteRunnable(SectionUpdateHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            FlipboardService.instance.clearPendingSections();
        }
    }

    /**
     * Posted by SectionPersistTask so saveIfDirty runs on the main handler.
     */
    static final class SectionPersistRunnable implements Runnable {
        final SectionPersistTask task;

        SectionPersistRunnable(SectionPersistTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.section.saveIfDirty();
        }
    }

    /**
     * markDirty calls schedule on this task; its invoke posts a SectionPersistRunnable instead of
     * saving in place.
     */
    static final class SectionPersistTask extends AccountSyncer {
        final Section section;

        SectionPersistTask(Section section) {
            this.section = section;
        }

        @Override
        public void invoke() {
            FlipboardService.instance.postToMainHandler(new SectionPersistRunnable(this));
        }
    }

}
