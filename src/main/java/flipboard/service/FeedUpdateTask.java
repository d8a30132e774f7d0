/*
 * Fetches fresh contents for a batch of sections in one POST and streams the reply back into each
 * section's update callback. Callers queue sections with addSection, may set a callback and cover
 * sections, then call start, which runs execute through the base task only when at least one
 * section was queued. execute sends the section ids, an item limit and a deflated list of item
 * keys the client already holds. It then reads response objects one by one, routing them to
 * sections by active id, and treats governor, userMetadata and meta kinds specially. cancel may
 * run on another thread and closes the reader, and cleanup clears every section's updating flag
 * when the work ends.
 */
package flipboard.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.tracking.NetworkException;
import flipboard.tracking.UsageEvent;
import flipboard.model.AppConfig;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;
import flipboard.util.ObjectConsumer;
import flipboard.util.StringUtil;
import flipboard.util.UrlUtil;

public final class FeedUpdateTask extends BaseRequestTask {
    final FlapClient manager;
    /**
     * Requests accepted by addSection, in insertion order; this order sets the "sections"
     * parameter, and the list is also used for error fan-out and cleanup.
     */
    final List<SectionRequest> sections;
    /**
     * Assigned in execute and closed and nulled by the synchronized cancel, so a blocked read can
     * be interrupted from another thread.
     */
    CurrentUserParser responseReader;
    private ObjectConsumer callback;
    protected int resultCount;
    /**
     * Set by the first section added with a cursor; a second cursor throws, so a task carries at
     * most one paging request.
     */
    boolean loadingMore;
    boolean cancelled;
    /**
     * Only consulted on a 418 reply when no callback is set.
     */
    final boolean logoutOnDenied;
    long startTime;

    List<Section> coverSections;

    FeedUpdateTask(FlapClient manager, User account, boolean logoutOnDenied) {
        super(manager, account);
        this.manager = manager;
        this.logoutOnDenied = logoutOnDenied;
        this.sections = new ArrayList<SectionRequest>();
        // Registration happens under the list's own lock, matching the removal in cleanup.
        synchronized (manager.pendingSessions) {
            manager.pendingSessions.add(this);
        }
    }

    public final void setCallback(ObjectConsumer callback) {
        this.callback = callback;
    }

    public final void setCoverSections(List<Section> coverSections) {
        this.coverSections = new ArrayList<Section>(coverSections);
    }

    /**
     * Returns true only when a request is queued. A complete section with a cursor just has its
     * stale flag cleared, and a placeholder is ignored. Any other section is queued only if
     * setUpdating(true) returns true, so a repeated add that fails that call does not queue a
     * duplicate request.
     */
    public final boolean addSection(Section section, String cursor) {
        boolean result = false;
        if (section.isComplete() && cursor != null) {
            section.setStale(false);
        } else if (!section.isPlaceholder()) {
            section.setStale(false);
            if (section.setUpdating(true)) {
                if (cursor != null) {
                    if (!loadingMore) {
                        loadingMore = true;
                    } else {
                        throw new UnsupportedOperationException("only one 'more' request at a time is supported");
                    }
                }
                sections.add(new SectionRequest(section, cursor,
                        section.createUpdateCallback()));
                result = true;
            }
        }
        return result;
    }

    @Override
    public final synchronized boolean cancel() {
        // Only the first call returns true; later calls see cancelled already set and do nothing.
        boolean result = !cancelled;
        if (result) {
            cancelled = true;
            if (responseReader != null) {
                // Closing asynchronously lets the reading loop in execute stop; the finally block
                // there checks cancelled before touching the now-null reader.
                responseReader.closeAsync();
                responseReader = null;
            }
        }
        return result;
    }

    @Override
    public final void start() {
        // Per-section elapsedMillis is measured from this moment, not from the HTTP request.
        this.startTime = System.currentTimeMillis();
        if (sections.size() > 0) {
            super.start();
        } else {
            // With nothing queued, no request is made, but cleanup still runs to deregister the
            // task.
            FlapClient.LOG.info("No sections to update!");
            cleanup();
        }
    }


    /**
     * Runs at the end of every execute and when start finds no sections; it resets each queued
     * section's updating flag so the sections can be queued again.
     */
    private void cleanup() {
        if (!cancelled) {
            synchronized (manager.pendingSessions) {
                manager.pendingSessions.remove(this);
            }
        }
        for (SectionRequest request : sections) {
            request.section.setUpdating(false);
        }
        // Debug-only timing summary: the positive elapsed times are packed into the front of times
        // and sorted. For example, times of 120, 0 and 300 ms give count 2, total 420 and the 300
        // ms section as slowest.
        if (FlapClient.LOG.isDebugEnabled()) {
            int count = 0;
            long total = 0;
            long slowest = 0;
            long[] times = new long[sections.size()];
            Section slowestSection = null;
            for (SectionRequest request : sections) {
                if (request.elapsedMillis > 0) {
                    times[count++] = request.elapsedMillis;
                    total += request.elapsedMillis;
                    if (request.elapsedMillis > slowest) {
                        slowest = request.elapsedMillis;
                        slowestSection = request.section;
                    }
                }
            }
            Arrays.sort(times, 0, count);
        }
        user.removeDuplicateSections();
    }

    @Override
    protected final void execute() {
        // requests maps active id to request so that response objects can be routed by their
        // hrefText. itemIds holds the encoded keys sent in the body, and items lets abbreviated
        // replies be resolved to full local items.
        Map<Object, SectionRequest> requests = new HashMap<Object, SectionRequest>(sections.size());
        HashSet<String> itemIds = new HashSet<String>();
        Map<Object, FeedItem> items = new HashMap<Object, FeedItem>();
        AppConfig config = FlipboardService.instance.getAppConfig();
        // A lone paging request uses the load-more count and anything else uses the initial count.
        // A configured 0 falls back to 10; for example, two fresh sections with an initial count
        // of 0 request 10 items each.
        int limit = sections.size() == 1 && sections.get(0).cursor != null ?
                config.feedFetchLoadMoreItemCount : config.feedFetchInitialItemCount;
        if (limit == 0) {
            limit = 10;
        }
        String activeCursor = null;

        // activeCursor ends up holding the one non-null cursor, if any. addSection permits at most
        // one non-null cursor.
        for (SectionRequest request : sections) {
            // Called before hasItems and getItems are consulted for the request.
            user.fetchSectionItems(request.section);
            requests.put(request.section.getActiveId(), request);
            if (request.cursor != null) {
                activeCursor = request.cursor;
            }
            // Only fresh, non-paging requests report known items, and at most limit per section; a
            // section holding 25 items with limit 10 sends only its first 10.
            if (request.cursor == null && request.section.hasItems()) {
                int remaining = limit;
                for (FeedItem item : request.section.getItems()) {
                    // The key is identifier plus version, with the version taken as its low 32
                    // bits as a non-negative number, so a version of -1 is written as 4294967295.
                    itemIds.add(UrlUtil.encode(item.identifier.toString() + (item.version & 0x0FFFFFFFFL)));
                    items.put(item.identifier, item);
                    if (--remaining <= 0) {
                        break;
                    }
                }
            }
        }

        // Comma-joined active ids, in the order the sections were queued.
        String sectionString = StringUtil.join(",", sections, new SectionKeyMapper(this));
        long userUpdateFeedStartTime = System.currentTimeMillis();

        String url = manager.buildStaticUrl("/v1/users/updateFeed", user,
                "sections", sectionString,
                "limit", limit);
        if (activeCursor != null) {
            url += "&pageKey=" + UrlUtil.encode(activeCursor);
        }
        // Cover sections travel as a separate comma-joined list of active ids.
        if (coverSections != null) {
            url += "&coverSections=" + UrlUtil.encode(StringUtil.join(",", coverSections, new ItemKeyMapper(this)));
        }
        boolean needsSync = false;
        try {
            int syncId = 0;
            HttpPost request = new HttpPost(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request.setHeader("Content-Encoding", "deflate");
            // The body "item=k1&item=k2..." is deflated to match the Content-Encoding header set
            // above.
            request.setEntity(new ByteArrayEntity(MathUtil.deflate(
                    ("item=" + StringUtil.join("&item=", itemIds)).getBytes())));

            HttpResponse response = manager.executeRequest(request);
            StatusLine status = response.getStatusLine();

            // The reader is stored before the status check so that cancel can close it as soon as
            // the response exists.
            this.responseReader = new CurrentUserParser(manager, responseStream(request, response));
            switch (status.getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    break;

                // On 418, a set callback receives null; without one, access-denied handling runs
                // only if logoutOnDenied. Every queued section then gets a ServiceDownException,
                // and unlike the default case this breaks out of the switch, so the body is still
                // read.
                case 418:
                    if (callback != null) {
                        callback.accept(null);
                    } else if (logoutOnDenied) {
                        FlipboardService.instance.handleAccessDenied();
                    }
                    notifyError(new ServiceDownException());
                    break;

                default:
                    // Any other status reports an IOException to the sections and returns; the
                    // outer finally still runs cleanup.
                    notifyError(new IOException("Unexpected response from flap: " + status));
                    return;
            }

            if (cancelled) {
                return;
            }

            try {
                // Reads until the stream yields null or the task is cancelled mid-stream.
                for (; ; ) {
                    if (cancelled) {
                        break;
                    }

                    FeedItem abbreviatedSection = (FeedItem) responseReader.readNext();
                    if (abbreviatedSection == null) {
                        break;
                    } else if (abbreviatedSection.kind != null && abbreviatedSection.kind.equals("governor")) {
                        // A governor object stops processing by throwing ItemException with the
                        // item; both finally blocks still close the reader and run cleanup.
                        throw new ItemException(abbreviatedSection);
                    } else if (abbreviatedSection.kind != null && abbreviatedSection.kind.equals("userMetadata")) {
                        // With a known uid, meta.type is parsed as the sync id and the account
                        // lists are refreshed. Without one, a positive count becomes the uid
                        // (count 42 gives uid "42") and a sync follows after the loop.
                        if (user.hasUid()) {
                            if (abbreviatedSection.container.meta.type != null) {
                                syncId = Integer.parseInt(abbreviatedSection.container.meta.type.toString());
                            }
                            user.updateAccounts(abbreviatedSection.container.items,
                                    abbreviatedSection.container.children);
                        } else if (abbreviatedSection.container.count > 0) {
                            user.setUid(String.valueOf(abbreviatedSection.container.count));
                            needsSync = true;
                        }
                        continue;
                    }

                    // Objects whose hrefText matches no queued section are logged and skipped.
                    SectionRequest sectionRequest = requests.get(abbreviatedSection.hrefText);
                    if (sectionRequest == null) {
                        Logger2.main.info("Missing section for id: %s: %s", abbreviatedSection.hrefText, abbreviatedSection);
                        continue;
                    }
                    ItemCallback feed = sectionRequest.callback;
                    FeedItem item;
                    boolean abbreviated;
                    if (abbreviatedSection.kind != null &&
                            (abbreviatedSection.kind.contains("meta"))) {
                        // A resetUser meta calls cleanup and resets the user, then returns; the
                        // outer finally runs cleanup a second time.
                        if (abbreviatedSection.feedName != null && abbreviatedSection.feedName.equals("resetUser")) {
                            cleanup();
                            manager.flap.resetUser();
                            return;
                        } else if (abbreviatedSection.isMultiPart) {
                            feed.onLoaded(abbreviatedSection);
                            sectionRequest.elapsedMillis = System.currentTimeMillis() - startTime;
                            sectionRequest.section.setUpdating(false);
                            long refreshTime = System.currentTimeMillis() - userUpdateFeedStartTime;
                            UsageEvent usageEvent = new UsageEvent("section");
                            usageEvent.durationMs = refreshTime;
                            usageEvent.put("action", "load");
                            usageEvent.put("success", true);
                            usageEvent.put("sectionType", "feed");
                            usageEvent.put("sectionIdentifier", sectionRequest.section.getActiveId());
                            usageEvent.put("itemReceivedCount", sectionRequest.itemCount);
                            usageEvent.put("isLoadMore", loadingMore);
                            usageEvent.enqueue();
                            continue;
                        } else {
                            // Other meta objects go to onLoadedFromCache, flagged with whether
                            // this task is paging.
                            feed.onLoadedFromCache(abbreviatedSection, activeCursor != null);
                        }
                    } else {
                        // an item without a kind is abbreviated and refers to an item already sent
                        abbreviated = abbreviatedSection.kind == null;
                        item = abbreviatedSection;
                        if (abbreviated) {
                            // The key is identifier alone, not the version-suffixed key sent in
                            // the body; if no local item matches, the abbreviated item itself is
                            // passed on.
                            FeedItem fullItem = items.get(abbreviatedSection.identifier);
                            if (fullItem == null) {
                                Logger2.main.info("missing item for abbrev item: %s", abbreviatedSection);
                            } else {
                                item = fullItem;
                            }
                        }
                        // The count feeds itemReceivedCount in the section's load event.
                        sectionRequest.itemCount++;
                        feed.onUpdated(item, abbreviated);
                    }
                }
            } finally {
                // After cancel the reader is already closed and null, so it is left alone and
                // resultCount stays unset.
                if (!cancelled) {
                    responseReader.close();
                    this.resultCount = responseReader.totalBytes;
                }
            }

            // A sync id from userMetadata takes precedence over the sync requested after assigning
            // a new uid.
            if (syncId != 0) {
                user.refreshSync(syncId);
            } else if (needsSync) {
                user.syncAfterStateChange(null);
            }
        } catch (NetworkException exception) {
            // Errors raised after cancellation are not reported to the sections.
            if (!cancelled) {
                notifyError(exception);
            }
        } catch (IOException exception) {
            if (!cancelled) {
                notifyError(exception);
            }
        } finally {
            cleanup();
        }
    }

    private void notifyError(Exception exception) {
        for (SectionRequest request : sections) {
            // only notify sections that have not yet succeeded
            if (request.elapsedMillis == 0) {
                request.callback.onException(exception);
            }
        }
    }
}
