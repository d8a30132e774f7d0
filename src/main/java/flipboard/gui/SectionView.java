/*
 * Shows a section's feed items as a flippable stack of pages. The constructor builds the item
 * list, with any pending item pinned first, starts a refresh when nothing is cached, and builds
 * the first pages. loadPages turns items that have no view yet into item views, packs them into
 * SectionPageViews, slots ad pages in from adMap, and hands the new pages to ItemsAddRunnable on
 * the main thread. onEvent merges fresh items from section updates into items. Flip callbacks load
 * more pages, report ad views and mark items read. The creating flag stops loadPages and
 * insertAdPage from running into each other, and loadedIds tracks which item ids already have a
 * view.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.DetailActivity;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.MessageDialog;
import flipboard.gui.flip.Direction;
import flipboard.gui.flip.FlipContainer;
import flipboard.gui.item.AdItemView;
import flipboard.gui.item.AlbumItemView;
import flipboard.gui.item.AudioItemView;
import flipboard.gui.item.FeedItemView;
import flipboard.gui.item.ImageItemView;
import flipboard.gui.item.ItemContainerView;
import flipboard.gui.item.PostItemView;
import flipboard.gui.item.VideoItemView;
import flipboard.tracking.BitmapCache;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageTracker;
import flipboard.json.AccountMap;
import flipboard.model.FeedItem;
import flipboard.service.AdManager;
import flipboard.service.AdSlotInfo;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.SectionEvent;
import flipboard.service.User;
import flipboard.settings.Googlereader;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Logger;
import flipboard.util.Logger2;
import flipboard.util.ObjectConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SectionView extends FlipContainer implements Callback {
    public static final Logger2 log = Logger.create("section");
    public final Section section;
    final Context context;
    final FlipboardService service;
    /**
     * Pages in flip order, holding SectionPageView and AdContainerView entries; insertAdPage,
     * removeAdPages and removeTrailingRecycledPages change this list and the flippable views at
     * the same index.
     */
    final List<View> pages;
    /**
     * Items in display order; when pinnedItem is set, it sits at index 0.
     */
    private List<FeedItem> items;
    final User contentStore;
    /**
     * Set while loadPages or insertAdPage changes pages; a call that finds it already set returns
     * without doing anything.
     */
    final AtomicBoolean creating;
    /**
     * Ids that already got a view. loadPages skips them, and gives an id back when its page budget
     * runs out before the item is placed.
     */
    final Set<String> loadedIds;
    private boolean showOnlyUnread;
    /**
     * Read from resources; loadPages also uses it as the number of earlier pages it searches for
     * room.
     */
    final int preloadRange;
    /**
     * Once fewer than this many items are left without a view, maybeLoadMore asks the section for
     * more.
     */
    final int preloadThreshold;
    /**
     * Page index that ad requests are counted from; loadPages and trimAndPreload ask for ads up to
     * 20 pages past it.
     */
    int preloadEnd;
    LoadingMoreView placeholder;
    boolean refreshWasShort;

    /**
     * The pending item for this section, kept first in items until a merged refresh clears it.
     */
    private FeedItem pinnedItem;
    /**
     * Set when a refresh arrives without a dialog and the shown item is missing from the new list;
     * while set, maybeLoadMore stops calling loadMore.
     */
    boolean noNewItems;
    /**
     * While set, maybeLoadMore does not call loadMore, and the next flip onto a live page runs
     * SectionRefreshTask instead of the usual flip work.
     */
    boolean fetchPending;

    MessageDialog refreshDialog;

    /**
     * Limits ad requests to one at a time; requestAdFill sets it and clearPrefetchRequested resets
     * it.
     */
    boolean prefetchRequested;
    boolean pendingReset;
    boolean markReadOnFlip;
    boolean autoAdvance;
    boolean adsEnabled;
    boolean saved;

    AdManager sectionUpdater;
    private Callback syncListener;
    /**
     * Ad slots keyed by page index; loadPages places an ad page right after a new page when the
     * next index is a key.
     */
    Map<Integer, AdSlotInfo> adMap;
    Callback visibilityListener;
    /** The deepest page reached, for the usage log. */
    public int maxSectionDepth;

    public SectionView(Context context, Section section, final int beginPosition, boolean refreshOnStart) {
        super(context);
        this.preloadRange = getResources().getInteger(R.integer.preload_range);
        // For example, a preload_range of 5 gives a threshold of 8.
        this.preloadThreshold = preloadRange + 3;
        this.service = FlipboardService.instance;
        this.contentStore = service.getSession();
        this.context = context;
        this.pages = new ArrayList<View>(10);
        this.section = section;
        this.creating = new AtomicBoolean();
        this.pinnedItem = service.getPendingSectionsFor(section);
        this.items = buildItemList();
        // Items of an active, stale section are dropped so the view starts empty and the refresh
        // below fills it.
        if (section.isActive() && section.isStale()) {
            items.clear();
        }
        if (items.size() == 0) {
            section.startRefresh(refreshOnStart);
        }
        this.loadedIds = new HashSet<String>();
        boolean googleReader = section.isGoogleReader();
        // Unread-only mode needs a reader section, an unread remote id and the reader setting, all
        // at once.
        this.showOnlyUnread = googleReader && section.getUnreadRemoteId() != null && Googlereader.show_only_unread;
        this.markReadOnFlip = section.isCoverStories() || googleReader;
        this.autoAdvance = section.isCoverStories() || Googlereader.mark_read_after_flip;
        this.saved = section.isSaved();
        sectionUpdater = service.getAdManager();
        if (sectionUpdater != null) {
            sectionUpdater.loadAdsForSection(section);
            // The listener receives beginPosition; pauseRendering removes it again.
            Callback callback = syncListener = new SectionAdListener(this, beginPosition);
            sectionUpdater.addListener(callback);
        }

        placeholder = new LoadingMoreView(this);
        if (items.size() > 0) {
            // Asks for beginPosition + 1 pages, so that with enough items the start page exists.
            // loadPages adds pages to the list before it returns, which is why the check below can
            // read it at once.
            loadPages(beginPosition + 1, false, new SectionAdapterCallback(this));
            if (pages.size() > beginPosition) {
                // Each FLImageView under the start page gets an ImageLoadedCallback.
                AndroidUtil.forEachDescendantOfType((SectionPageView) pages.get(beginPosition), FLImageView.class, new ImageLoadedCallback(this));
            }
        } else if (section.isUpdating()) {
            placeholder.showLoadingMore();
        } else {
            placeholder.hideLoadingMoreView();
        }
    }

    // Drops the recycled pages at the end of the list.
    static void removeTrailingRecycledPages(SectionView view) {
        // Cleared first, so the next flip takes the normal path even when no page is dropped.
        view.fetchPending = false;
        int index = view.pages.size();
        // Walks back from the end and stops at the first page that is not recycled, so recycled
        // pages earlier in the list stay.
        while (true) {
            index--;
            if (index < 0) {
                break;
            }
            SectionPageView page = (SectionPageView) view.pages.get(index);
            if (!page.recycled) {
                break;
            }
            // The page's items go through SectionRemovalCallback before the page leaves both
            // lists.
            page.forEachItem(new SectionRemovalCallback(view));
            view.pages.remove(index);
            view.removeFlippableAt(index);
        }
    }

    static void requestAdFillFromStart(SectionView view, int end) {
        view.requestAdFill(0, end);
    }

    static void removeAdPagesBetween(SectionView view, int start, int end) {
        view.removeAdPages(start, end);
    }

    static void loadPagesFor(SectionView view, Object obj) {
        view.loadPages(obj, false, null);
    }

    static void flipPage(SectionView view, boolean forward, int index) {
        SectionPageView page = view.currentPage();
        if (page != null) {
            // A measured page no longer takes extra items in loadPages.
            page.measured = true;
        }
        // A pending fetch runs once, on the next flip onto a live page; it replaces the load-more
        // and ad steps for that flip.
        if (view.fetchPending && page != null && !page.recycled) {
            view.fetchPending = false;
            view.service.runOnMainThread(new SectionRefreshTask(view, forward, index));
        } else {
            if (forward) {
                view.maybeLoadMore();
                if (view.autoAdvance) {
                    int current = view.getCurrentPage();
                    if (forward) {
                        current--;
                    } else {
                        current++;
                    }
                    view.preparePage(current);
                }
            }
            // Ad reporting needs ads enabled and an index inside pages. With no flip still
            // animating, the index counts as reached and an ad page there is marked viewed;
            // otherwise the page flipped past is reported, so a forward flip to 4 reports 3.
            if (view.sectionUpdater != null && view.adsEnabled && index < view.pages.size()) {
                if (view.getActiveFlips() == 0) {
                    view.sectionUpdater.didFlipToPageIndex(index);
                    if (view.pages.get(index) instanceof AdContainerView) {
                        view.sectionUpdater.markSectionAdViewed(((AdContainerView) view.pages.get(index)).getAdItem());
                    }
                } else {
                    view.sectionUpdater.didFlipPastPageIndex(forward ? index - 1 : index + 1);
                }
            }
        }
    }

    static void onNetworkStatusChanged(SectionView view) {
        // Without pages or without a network, the placeholder is hidden; otherwise it reconnects
        // and the current page retries loading.
        if (view.pages.size() != 0 && HttpNetworkClient.instance.isAvailable()) {
            view.placeholder.onConnected();
            SectionPageView page = view.currentPage();
            if (page != null) {
                SectionPageView.retryLoading(page);
            }
        } else {
            view.placeholder.hideLoadingMoreView();
        }
    }

    /**
     * Each of these setters returns the value it stored.
     */
    static boolean markAdsEnabled(SectionView view) {
        view.adsEnabled = true;
        return true;
    }

    static boolean clearPrefetchRequested(SectionView view) {
        view.prefetchRequested = false;
        return false;
    }

    static MessageDialog clearRefreshDialog(SectionView view) {
        view.refreshDialog = null;
        return null;
    }

    static boolean clearNoNewItems(SectionView view) {
        view.noNewItems = false;
        return false;
    }

    static boolean markFetchPending(SectionView view) {
        view.fetchPending = true;
        return true;
    }

    @Override
    public final void onEvent(Object sender, Object event, Object data) {
        Section eventSection = (Section) sender;
        SectionEvent sectionEvent = (SectionEvent) event;
        switch (sectionEvent) {
            case IN_PROGRESS:
                // The event data is handed on to DialogDismissRunnable on the main thread.
                service.runOnMainThread(new DialogDismissRunnable(this, data));
                break;
            case END_UPDATE:
                // A failed update merges nothing; it only hides the placeholder when no page
                // exists yet.
                if (eventSection.updateSucceeded()) {
                    AccountMap result = (AccountMap) data;
                    boolean refresh = result.getBoolean("refresh");
                    refreshWasShort = result.getBoolean("refreshWasShort");
                    List<FeedItem> newItems = section.loadItems();
                    FeedItem current = currentItem();
                    int index;
                    if (current == null) {
                        index = -1;
                    } else {
                        // Where the shown item now sits in the fresh list, or -1 when it is
                        // absent.
                        index = indexOfItem(current, newItems);
                    }
                    if (refresh) {
                        // With no refresh dialog and an item on screen, a refresh result is not
                        // merged at all; if the shown item is gone from it, noNewItems is set.
                        if (refreshDialog == null && current != null) {
                            if (index < 0) {
                                noNewItems = true;
                            }
                            break;
                        }
                        // Items newer than the shown one are put in front; if the shown item is at
                        // 3 in the new list, new items 0 to 2 are prepended. At 0 or absent, the
                        // whole list is replaced.
                        if (index > 0) {
                            items.addAll(0, newItems.subList(0, index));
                        } else {
                            items.clear();
                            items.addAll(newItems);
                        }
                        // A merged refresh ends the pinning, both here and in the service.
                        if (pinnedItem != null) {
                            pinnedItem = null;
                            service.clearPendingSections();
                        }
                    } else if (items.isEmpty()) {
                        items.addAll(newItems);
                    } else {
                        // Appends what follows the last held item in the new list; if it sits at 7
                        // of 10, items 8 and 9 are added. If it is missing, nothing is added.
                        int lastIndex = indexOfItem(items.get(items.size() - 1), newItems);
                        if (lastIndex >= 0 && lastIndex + 1 < newItems.size()) {
                            items.addAll(newItems.subList(lastIndex + 1, newItems.size()));
                        }
                    }
                    // Integer 0 gives the default budget of 5 pages, or no limit for a refresh.
                    loadPages(Integer.valueOf(0), refresh, new LoadResultListener(this));
                    break;
                }
                if (pages.size() == 0) {
                    placeholder.hideLoadingMoreView();
                }
                break;
            default:
                break;
        }
    }

    public void updateItems(List<FeedItem> feedItems) {
        // Nothing is collected when the current index has no page, such as on the placeholder.
        if (getCurrentPage() < pages.size()) {
            ((SectionPageView) pages.get(getCurrentPage())).collectItems(feedItems);
        }
    }

    final SectionPageView currentPage() {
        // Null when the current index points past the last page.
        return currentIndex < pages.size() ? (SectionPageView) pages.get(currentIndex) : null;
    }

    /**
     * Searches from the last page back for a live page that holds the id. The first match gets
     * SlotAnimateRunnable 400 ms later and true is returned; no match, or no page list, gives
     * false.
     */
    final boolean assertUiThread(String str) {
        if (pages == null) {
            return false;
        }
        int count = pages.size();
        SectionPageView page;
        int index;

        index = count - 1;
        while (index >= 0) {
            page = (SectionPageView) pages.get(index);
            if (page.recycled || !page.hasItemWithId(str)) {
                index--;
            } else {
                service.runDelayed(400L, new SlotAnimateRunnable(this, index, page));
                return true;
            }
        }
        return false;
    }

    public final boolean showItem(String str) {
        if (assertUiThread(str)) {
            return true;
        }
        // An id that is loaded but was not found lives only on a recycled page, so it cannot be
        // shown.
        if (loadedIds.contains(str)) {
            return false;
        }
        if (items != null) {
            // Loads pages until the id is reached; true means a load was requested.
            loadPages(str, false, new SectionRefreshListener(this, str));
            return true;
        }
        return false;
    }

    public final void onAddSectionClick() {
        // The toast and the usage event happen on every tap; the save steps below run only on the
        // first.
        IconToast.showInfo((FlipboardActivity) getContext(), getResources().getString(R.string.save_remove_notification_text));
        if (!saved) {
            saved = true;
            int page = pages.size() - 1;
            while (page >= 0) {
                ((SectionPageView) pages.get(page)).header.updateAddButton();
                page--;
            }
            placeholder.updateHeader();
            contentStore.addSection(section, true);
        }

        UsageTracker.instance.recordEvent("sectionAddButtonTapped");
    }

    // Collects the debug values of each item; nothing is written out.
    public final void dumpItems() {
        Object[] summary = {section.getTitle(), items.size()};
        FeedItem pendingItem = service.getPendingSectionsFor(section);
        int index = 0;
        for (FeedItem item : buildItemList()) {
            // Falls back to the raw URL and keeps at most 128 characters.
            String attributionText = String.valueOf(item.attributionText == null ? item.rawUrl : item.attributionText);
            // "*" marks the service's pending item, matched by reference.
            Object[] row = {index, pendingItem == item ? "*" : "", item.kind, attributionText.substring(0, Math.min(attributionText.length(), 128)), ItemCacheHelper.getCacheStatus(getContext(), item.getPrimaryItem()), item.identifier};
            index++;
        }
    }

    // Collects the debug values of each page; nothing is written out.
    public final void dumpPages() {
        View currentPage = (View) flippableViews.get(currentIndex);
        // Holds the last flippable index and the current index.
        Object[] summary = {flippableViews.size() - 1, currentIndex};
        int i = 0;
        int size = flippableViews.size();
        while (i < size) {
            View view = (View) flippableViews.get(i);
            if (view instanceof SectionPageView) {
                Object[] objArr = new Object[4];
                objArr[0] = view == currentPage ? "*" : "";
                objArr[1] = Integer.valueOf(i);
                objArr[2] = view.getVisibility() == 0 ? "visible" : "";
                objArr[3] = Integer.valueOf(((view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0) - 1));
                SectionPageView sectionPageView = (SectionPageView) view;
                int j = 0;
                while (j < sectionPageView.getChildCount()) {
                    View childAt = sectionPageView.getChildAt(j);
                    if (childAt instanceof ItemContainerView) {
                        FeedItem item = ((ItemContainerView) childAt).getItem();
                        String sb = String.valueOf(item.attributionText == null ? item.rawUrl : item.attributionText);
                        Object[] objArr2 = new Object[3];
                        objArr2[0] = item.kind;
                        objArr2[1] = sb.substring(0, Math.min(sb.length(), 32));
                        objArr2[2] = item.isLiked();
                    }
                    j++;
                }
            } else {
                Object[] objArr3 = new Object[4];
                objArr3[0] = view == currentPage ? "*" : "";
                objArr3[1] = view.getClass().getName();
                objArr3[2] = Integer.valueOf(i);
                objArr3[3] = view.getVisibility() == 0 ? "visible" : "";
            }
            i++;
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.section.addObserver(this);
        // The update the constructor started may have ended before this view listened, when the
        // server answers quickly; its items are then taken up as END_UPDATE would have.
        if (items.isEmpty() && !section.isUpdating() && section.hasItems()) {
            onEvent(section, SectionEvent.END_UPDATE, new AccountMap("refresh", true));
        }
        updateKeepScreenOn();

        if (this.visibilityListener == null) {
            this.visibilityListener = new SectionUpdateListener(this);
        }
        // The listener is made once and reused, so onDetachedFromWindow removes the same object it
        // added.
        HttpNetworkClient.instance.addStatusListener(this.visibilityListener);
    }

    final void updateKeepScreenOn() {
        // Keeps the screen on exactly while the network client reports on-demand mode.
        boolean onDemand = HttpNetworkClient.instance.isOnDemand();
        setKeepScreenOn(onDemand);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.section.removeObserver(this);

        HttpNetworkClient.instance.removeStatusListener(this.visibilityListener);
    }

    private FeedItem currentItem() {
        // Skips the pinned item, so the shown item is at 1 when one is pinned and 0 otherwise; a
        // list holding only the pinned item gives null.
        int i = pinnedItem == null ? 0 : 1;
        return items.size() <= i ? null : (FeedItem) items.get(i);
    }

    /**
     * Matches by identifier, not by reference, and returns the first match or -1.
     */
    private static int indexOfItem(FeedItem feedItem, List<FeedItem> list) {
        int i = 0;
        for (FeedItem feedItem2 : list) {
            if (feedItem2.identifier.equals(feedItem.identifier)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final FeedItem activeItem() {
        FeedItem currentItem = currentItem();
        if (currentItem != null) {
            FeedItem firstItem = this.section.getFirstItem();
            // Returns the section's own first item only when it has the same id as the shown item;
            // otherwise null.
            if (firstItem != null && firstItem.identifier.equals(currentItem.identifier)) {
                return firstItem;
            }
        }
        return null;
    }

    private List<FeedItem> buildItemList() {
        ArrayList arrayList = new ArrayList();
        if (this.pinnedItem != null) {
            arrayList.add(this.pinnedItem);
            // Section items with the pinned id are skipped, so the pinned item appears only once,
            // at the front.
            String cachedKey = this.pinnedItem.identifier;
            for (FeedItem feedItem : this.section.loadItems()) {
                if (!feedItem.identifier.equals(cachedKey)) {
                    arrayList.add(feedItem);
                }
            }
        } else {
            arrayList.addAll(this.section.loadItems());
        }
        return arrayList;
    }

    /**
     * obj is an item id String to load up to, an Integer page budget, or anything else for a
     * budget of 5. When z is true (a refresh), there is no budget, new pages go in from index 0,
     * and the first item that is already loaded ends the loop.
     */
    private void loadPages(Object obj, boolean z, ObjectConsumer objectConsumer) {
        // A call that loses this race returns at once and is not queued; on failure the catch
        // below releases the flag.
        if (this.creating.compareAndSet(false, true)) {
            String str = obj instanceof String ? (String) obj : null;
            int intValue = obj instanceof Integer ? ((Integer) obj).intValue() : 5;
            long currentTimeMillis = System.currentTimeMillis();
            List<SectionPageView> arrayList = new ArrayList<SectionPageView>();
            List<FeedItem> buildItemList = this.items;
            // Whether these are the first pages, together with the index shown now, is kept for
            // ItemsAddRunnable.
            boolean z2 = pages.size() == 0;
            int i = currentIndex;
            AtomicInteger atomicInteger = new AtomicInteger();
            Set<String> hashSet = new HashSet<String>();

            // A pending reset first drops the ad pages after the current one and asks for new ads.
            if (pendingReset) {
                trimAndPreload();
            }
            // For example, Integer 0 and Integer -2 both give 5, Integer 3 gives 3, and an id
            // search starts at 100.
            int i2 = z ? Integer.MAX_VALUE : str != null ? 100 : intValue <= 0 ? 5 : intValue;
            int size = z ? 0 : pages.size();
            int i3 = 0;
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            try {
                int count = buildItemList.size();
                int insertAt = size;
                for (int index = 0; index < count; index++) {
                    FeedItem feedItem = buildItemList.get(index);
                    // Reaching the searched id cuts the budget to the pages made so far plus one,
                    // but never below 4; after 6 pages it is 7, after 1 it is 4.
                    if (str != null && feedItem.identifier.equals(str)) {
                        i2 = Math.max(4, arrayList.size() + 1);
                    }
                    if (loadedIds.contains(feedItem.identifier)) {
                        if (z) {
                            // Tells ItemsAddRunnable that the refresh ran into items it already
                            // had.
                            atomicBoolean.set(true);
                            break;
                        }
                    } else {
                        // The id is recorded before the filter below, so skipped items also count
                        // as loaded and are not tried again.
                        loadedIds.add(feedItem.identifier);
                        hashSet.add(feedItem.identifier);
                        // Skips items the section rejects, pinned items in unread-only mode, items
                        // without a kind, and status items without a URL key.
                        if (!section.shouldSkipItem(feedItem) && !(showOnlyUnread && feedItem.isPinned) && feedItem.kind != null && (!feedItem.kind.equals("status") || feedItem.getUrlKey() != null)) {
                            String kind = feedItem.kind.toString();
                            ItemContainerView pageViewFor = null;
                            FeedItem obj2 = null;
                            // Known kinds use the item itself. Other kinds with album items are
                            // shown as a status of the first album item, and all remaining items
                            // get no view.
                            if (kind.equals("status") || kind.equals("post") || kind.equals("image") || kind.equals("video") || kind.equals("album") || kind.equals("audio")) {
                                obj2 = feedItem;
                            } else if (feedItem.albumItems != null && feedItem.albumItems.size() > 0) {
                                // Unknown kinds are shown through their first album item.
                                obj2 = (FeedItem) feedItem.albumItems.get(0);
                                kind = "status";
                            }
                            if (obj2 != null) {
                                if ("post".equals(kind)) {
                                    pageViewFor = new PostItemView(context, obj2);
                                } else if ("album".equals(kind)) {
                                    pageViewFor = new AlbumItemView(context, obj2);
                                } else if ("image".equals(kind)) {
                                    pageViewFor = new ImageItemView(context, obj2);
                                } else if ("video".equals(kind)) {
                                    pageViewFor = new VideoItemView(context, obj2);
                                } else if ("audio".equals(kind)) {
                                    pageViewFor = new AudioItemView(context, obj2);
                                } else {
                                    pageViewFor = new FeedItemView(context, obj2);
                                }
                                pageViewFor.setItemSource(this.section);
                            }
                            if (pageViewFor != null) {
                                int addItem;
                                SectionPageView pageViewFor3 = null;
                                if (!pageViewFor.isSwipeEnabled()) {
                                    // A view that cannot swipe may join one of the last
                                    // preloadRange pages before insertAt, if that page is
                                    // unmeasured and has room; with range 5 and insertAt 12, pages
                                    // 7 to 11 are tried in order.
                                    for (int j = Math.max(0, insertAt - preloadRange); j < insertAt; j++) {
                                        SectionPageView candidate = (SectionPageView) pages.get(j);
                                        if (!candidate.measured && candidate.canAddItem(pageViewFor)) {
                                            pageViewFor3 = candidate;
                                            break;
                                        }
                                    }
                                }
                                if (pageViewFor3 == null) {
                                    // At the budget the id is given back for a later run. The
                                    // first two items that would need a new page are skipped, and
                                    // the third ends the loop, so items that fit existing pages
                                    // can still be placed.
                                    if (arrayList.size() >= i2) {
                                        loadedIds.remove(feedItem.identifier);
                                        i3++;
                                        if (i3 < 3) {
                                            continue;
                                        }
                                        break;
                                    }
                                    pageViewFor3 = new SectionPageView(this);
                                    arrayList.add(pageViewFor3);
                                    List<View> list = pages;
                                    addItem = insertAt + 1;
                                    list.add(insertAt, pageViewFor3);
                                } else {
                                    addItem = insertAt;
                                }
                                // When the index right after the page is an ad slot, an image-kind
                                // ad page built from the slot goes there, and insertAt moves past
                                // it.
                                if (adMap != null && adMap.containsKey(Integer.valueOf(addItem))) {
                                    AdSlotInfo adSlotInfo = (AdSlotInfo) adMap.get(Integer.valueOf(addItem));
                                    FeedItem feedItem2 = new FeedItem();
                                    feedItem2.kind = String.valueOf("image");
                                    feedItem2.serviceId = String.valueOf(section.getService());
                                    feedItem2.cachedKey = adSlotInfo.getLink();
                                    feedItem2.cachedLabel = adSlotInfo.link;
                                    feedItem2.bounds = adSlotInfo.bounds;
                                    AdContainerView adContainerView = new AdContainerView(this);
                                    adContainerView.setAdItem(adSlotInfo);
                                    adContainerView.addItemWithAnimation(new AdItemView(getContext(), feedItem2, adSlotInfo));
                                    arrayList.add(adContainerView);
                                    List<View> list2 = pages;
                                    insertAt = addItem + 1;
                                    list2.add(addItem, adContainerView);
                                } else {
                                    insertAt = addItem;
                                }

                                pageViewFor3.addItemWithAnimation(pageViewFor);
                                atomicInteger.incrementAndGet();
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // On failure, as many pages as this run created are dropped from the end of the
                // list, their ids are forgotten and creating is released before the error is
                // rethrown, wrapped when it is checked.
                int created = arrayList.size();
                while (--created >= 0) {
                    pages.remove(pages.size() - 1);
                }
                loadedIds.removeAll(hashSet);
                creating.set(false);
                if (th instanceof RuntimeException) {
                    throw (RuntimeException) th;
                }
                throw new RuntimeException("unexpected exception creating pages", th);
            }

            // Ads are requested once at least 8 pages lie past preloadEnd; with preloadEnd 10 and
            // 18 pages, pages 11 to 30 are asked for.
            if (sectionUpdater != null && sectionUpdater.isReady() && !prefetchRequested && pages.size() - 8 >= preloadEnd) {
                requestAdFill(preloadEnd + 1, preloadEnd + 20);
            }

            // New pages, the consumer, the start index, the stop flag, the first-load flag and the
            // earlier index all go to the main thread together.
            service.runOnMainThread(new ItemsAddRunnable(this, arrayList, objectConsumer, size, atomicBoolean, z2, i));
        }
    }

    public final boolean insertAdPage(AdContainerView adContainerView, int i) {
        // Index equal to the size is rejected too, so an ad page cannot be appended at the end.
        if (i < 0 || i >= this.pages.size()) {
            Logger logger = Logger.main;
            Object[] objArr = new Object[2];
            objArr[0] = Integer.valueOf(i);
            objArr[1] = Integer.valueOf(this.pages.size());
            logger.warning("Attempt to insert ad page out of bounds: %d (size = %d)", objArr);
            return false;
        } else if (!this.creating.compareAndSet(false, true)) {
            return false;
        } else {
            try {
                this.pages.add(i, adContainerView);
                addFlippableView(i, adContainerView);
                return true;
            } finally {
                // Released even if adding the flippable view throws.
                this.creating.set(false);
            }
        }
    }

    final void maybeLoadMore() {
        boolean z = true;
        // Acts only within 8 views of the end; with 20 flippable views, that is from index 12 on.
        if (currentIndex >= flippableViews.size() - 8) {
            // Asks the section for more once fewer than preloadThreshold held items are still
            // without a view, unless noNewItems or fetchPending blocks it.
            if (items.size() - loadedIds.size() < preloadThreshold) {
                z = false;
            }

            if (!z) {
                if (!noNewItems && !fetchPending) {
                    section.loadMore(false);
                }
            }
            // Pages are built from the items already held either way, with the default budget of
            // 5.
            loadPages(0, false, null);
        }
    }

    /**
     * Walks pages from i3 in steps of i4 over up to i pages, until one adds media items to the
     * list. If one did, it goes on for up to i2 more pages, and it stops at either end of the
     * list.
     */
    private List<ItemContainerView> collectPageItems(int i, int i2, int i3, int i4, List<ItemContainerView> list) {
        int size = pages.size();
        int i5;
        if (list != null) {
            i5 = list.size();
        } else {
            i5 = 0;
        }
        List<ItemContainerView> list2 = list;
        for (; --i >= 0 && i3 >= 0 && i3 < size; i3 += i4) {
            list2 = ((SectionPageView) pages.get(i3)).collectMediaItems(list2);
            if (list2 != null && list2.size() > i5) {
                break;
            }
        }
        if (list2 != null && list2.size() > i5) {
            for (; --i2 >= 0 && i3 >= 0 && i3 < size; i3 += i4) {
                list2 = ((SectionPageView) pages.get(i3)).collectMediaItems(list2);
            }
        }
        return list2;
    }

    @Override
    public final void resumeFlipping() {
        super.resumeFlipping();
        // Prefetch and the per-item callback need a page at the current index; loading more pages
        // happens regardless.
        if (currentIndex < pages.size()) {
            prefetchItems();
            currentPage().forEachItem(new SectionItemCallback(this));
        }
        loadPages(0, false, null);
    }

    final void trimAndPreload() {
        // Needs ready ads and a page after the current one; ad pages after the current page are
        // removed, then ads are asked for from there up to preloadEnd + 20.
        if (sectionUpdater != null && sectionUpdater.isReady() && currentIndex + 1 < pages.size()) {
            removeAdPages(currentIndex + 1, pages.size() - 1);
            requestAdFill(currentIndex + 1, preloadEnd + 20);
        }
    }

    private void requestAdFill(int i, int i2) {
        // Once prefetchRequested is set, further requests are ignored until clearPrefetchRequested
        // runs.
        if (!prefetchRequested && sectionUpdater != null && sectionUpdater.isReady()) {
            sectionUpdater.loadSectionAds(this.section, i, i2);
            this.prefetchRequested = true;
        }
    }

    void removeAdPages(int i, int i2) {
        // Calls made off the main thread are posted there through SectionScrollTask with the same
        // range.
        if (!this.service.isOnMainThread()) {
            this.service.runOnMainThread(new SectionScrollTask(this, i, i2));
            return;
        }
        // Walks the inclusive range from its end, so a removal never shifts an index still to be
        // checked.
        while (i2 >= i) {
            if (this.pages.get(i2) instanceof AdContainerView) {
                this.pages.remove(i2);
                removeFlippableAt(i2);
            }
            i2--;
        }
    }

    @Override
    public final void pauseFlipping() {
        super.pauseFlipping();
        // The section's toc item is reset only in unread-only mode.
        if (showOnlyUnread) {
            this.section.resetTocItem();
        }
    }

    @Override
    public final void pauseRendering() {
        super.pauseRendering();
        if (sectionUpdater != null) {
            // Removes the ad listener the constructor added.
            sectionUpdater.removeListener(syncListener);
        }
    }

    public final void refreshItem(FeedItem feedItem) {
        // Only the current page is searched; the update itself runs on the main thread.
        ItemContainerView itemView = ((SectionPageView) pages.get(currentIndex)).findItemView(feedItem);
        if (itemView != null) {
            service.runOnMainThread(new ItemUpdateTask(this, itemView));
        }
    }

    void prefetchItems() {
        // The backward pass fills the list first and the forward pass adds to it, giving one
        // combined list.
        List<ItemContainerView> collectPageItems = collectPageItems(3, 8, currentIndex, -1, null);
        List<ItemContainerView> collectPageItems2 = collectPageItems(3, 8, currentIndex + 1, 1, collectPageItems);
        if (collectPageItems2 != null) {
            // Keyed by id, so a primary item or reply seen twice is fetched once.
            Map hashMap = new HashMap(3);
            Iterator it = collectPageItems2.iterator();
            while (it.hasNext()) {
                FeedItem primaryItem = ((ItemContainerView) it.next()).getItem().getPrimaryItem();
                hashMap.put(primaryItem.identifier, primaryItem);
                if (primaryItem.replies != null) {
                    Iterator it2 = primaryItem.replies.iterator();
                    while (it2.hasNext()) {
                        FeedItem feedItem = (FeedItem) it2.next();
                        hashMap.put(feedItem.identifier, feedItem);
                    }
                }
            }
            if (hashMap.size() > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                // The ids go to addAccounts, and CommentaryLoadCallback gets the item map and the
                // request time.
                service.addAccounts(new ArrayList(hashMap.keySet()), new CommentaryLoadCallback(this, hashMap, currentTimeMillis));
            }
        }
    }

    public final void preparePage(int index) {
        // Does nothing unless items are marked read on flip; the context must then be a
        // FeedActivity.
        if (markReadOnFlip) {
            FeedActivity feedActivity = (FeedActivity) getContext();
            if (!(index < 0 || this.pages == null || index >= this.pages.size())) {
                ((SectionPageView) this.pages.get(index)).forEachItem(new SectionFocusCallback(this, feedActivity));
            }
            // Runs even when the index has no page, so preparePage(-1) only flushes.
            feedActivity.flushOrQueue(null);
        }
    }

    @Override
    protected final void onFlipsIdle() {
        prefetchItems();
        int currentPage = getCurrentPage();
        // In auto-advance mode, reaching the last page schedules SectionLoadMoreTask after the
        // configured delay in seconds; 1.5 gives 1500 ms, and anything that rounds to 0 ms becomes
        // 500 ms.
        if (autoAdvance && currentPage == pages.size() - 1) {
            FlipboardService instance = FlipboardService.instance;
            int i = (int) (instance.getAppConfig().markLastPageReadDelay * 1000.0f);
            if (i == 0) {
                i = 500;
            }
            instance.runDelayed((long) i, new SectionLoadMoreTask(this));
        }
    }

    @Override
    protected final boolean isFlipEnabled() {
        return false;
    }

    @Override
    public final void notifyFlip(Direction direction) {
        super.notifyFlip(direction);
        // Only forward flips are counted.
        if (direction == Direction.NEXT) {
            UsageTracker.instance.recordEvent("nanoFlips");
        }
    }

    @Override
    public final void onFlipFinished(Direction direction) {
        super.onFlipFinished(direction);
        // The depth is recorded before the index is handed to the posted task.
        maxSectionDepth = Math.max(maxSectionDepth, currentIndex);
        this.service.postToMainHandler(new SectionDirectionTask(this, direction, currentIndex));
    }

    @Override
    protected final void onPreviousEdge() {
        // Without a network only a warning is shown, and no refresh starts.
        if (!HttpNetworkClient.instance.isAvailable()) {
            IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.connectivity_restricted));
            return;
        }
        // A non-null refreshDialog is what lets onEvent merge the refresh result while an item is
        // on screen.
        refreshDialog = new MessageDialog((Activity) getContext(), R.string.dialog_refresh, (byte) 0);
        refreshDialog.setOnCancelListener(new SectionCancelListener(this));
        refreshDialog.showCloseButton();
        ((FlipboardActivity) getContext()).showDialogSafely(refreshDialog);
        this.section.startRefresh(true);

        UsageTracker.instance.recordEvent("nanoTimelinePullToRefresh");
    }

    @Override
    protected final void onNextEdge() {
        if (!HttpNetworkClient.instance.isAvailable()) {
            IconToast.showWarning((FlipboardActivity) getContext(), getContext().getResources().getString(R.string.connectivity_restricted));
            return;
        }
        // Asks the section for more, then builds pages from the items already held.
        this.section.loadMore(true);
        loadPages(0, false, null);
    }

    final void runInBackground() {
        // Runs SectionUnsubscribeTask on the BitmapCache executor.
        BitmapCache.instance.submit(new SectionUnsubscribeTask(this));
    }

    public final void markItemRead(FeedItem feedItem) {
        ((SectionPageView) pages.get(getCurrentPage())).markItemRead(feedItem.identifier);
    }

    public final void reload() {
        // preparePage(-1) only flushes pending reads.
        onFlipsIdle();
        preparePage(-1);
        maybeLoadMore();
    }

    /**
     * The placeholder goes after the pages, as the last view to flip to.
     */
    final void addLoadingView(LoadingMoreView view) {
        addFlippableView(-1, view);
    }

    final void removeLoadingView(LoadingMoreView view) {
        int index = indexOfPlaceholder(view);
        // Does nothing when the placeholder is not among the views.
        if (index >= 0) {
            removeFlippableAt(index);
        }
    }

    /** -1 while the placeholder is not among the views. */
    final int indexOfPlaceholder(LoadingMoreView view) {
        return flippableViews.indexOf(view);
    }

    /** Puts the page in the place of the view at the index; the shown index stays. */
    final void replacePage(int index, View page) {
        int current = currentIndex;
        removeFlippableAt(index);
        addFlippableView(index, page);
        // Restores the index saved before the swap.
        setCurrentIndex(current);
    }

    /** No item gave a page, so the placeholder says so. */
    static void handleNoPages(SectionView view) {
        view.placeholder.showLoadingMore();
    }

    /** Shows or hides the placeholder's content once pages are there. */
    static void setContentVisibility(SectionView view, int visibility) {
        view.placeholder.noContentView.setVisibility(visibility);
    }

    final void dismissRefreshDialog() {
        ((FlipboardActivity) getContext()).dismissDialogSafely((DialogInterface) refreshDialog);
        // Once cleared, refresh results that arrive while an item is shown are no longer merged.
        refreshDialog = null;
    }

    final void flipToPage(int index) {
        animateToPage(index);
    }

    /** Refreshes the section, as pulling past the first page does. */
    public final void refresh() {
        onPreviousEdge();
    }

    /** Opens the section's action page, when the section has one. */
    public final void showSectionOptions() {
        // The metadata author value is used as the URL opened in DetailActivity.
        String actionUrl = section.getMeta().author;
        if (actionUrl != null) {
            context.startActivity(new Intent(context, DetailActivity.class).putExtra("detail_open_url", actionUrl));
        }
    }

    /** Stops the view before it is replaced by another. */
    public final void tearDown() {
        pauseFlipping();
        pauseRendering();
    }
}
