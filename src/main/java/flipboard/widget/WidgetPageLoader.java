/*
 * Wraps one feed item for a widget. The constructor derives a primary image url and a secondary
 * avatar url and counts one pending download for each url it finds. waitForPages then requests
 * those downloads and watches them through onEvent, which forwards to onPageStateChanged. It
 * blocks until the downloads finish, a timeout passes or the network drops. Static helpers check
 * whether a url is usable now and load a finished download as a bitmap.
 */
package flipboard.widget;

import flipboard.tracking.BitmapCache;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.CacheJob;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.FetchResult;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.ImageObserver;
import flipboard.model.FeedItem;

final class WidgetPageLoader extends ImageObserver {

    /**
     * First album item, or null when there is none; used as the fallback source for the avatar.
     */
    final FeedItem leadArticle;
    final FeedItem article;

    final String imageUrl;
    final String avatarUrl;

    /**
     * Downloads not yet finished; incremented in the constructor and decremented under this
     * monitor as fetches end.
     */
    int pendingCount;

    @Override
    public final void onEvent(Object observable, Object state, Object argument) {
        CacheJob fetch = (CacheJob) observable;
        FetchResult result = (FetchResult) state;
        onPageStateChanged(fetch, result);
    }

    WidgetPageLoader(FeedItem article)
    {
        this.article = article;

        leadArticle = (article.albumItems != null && article.albumItems.size() > 0)
                ? (FeedItem) article.albumItems.get(0) : null;

        // Takes the first non-null of longText, displayText, bodyText and plainText. An album with
        // none of these is searched through its first nested item, and text ends as null when
        // nothing is found. For example, an album without text fields whose first nested item has
        // bodyText yields that bodyText.
        Object text = article;
        for(;;) {
            // look for an image in a nested stuff
            if (((FeedItem) text).longText != null) {
                text = ((FeedItem) text).longText;
                break;
            }
            else if (((FeedItem) text).displayText != null) {
                text = ((FeedItem) text).displayText;
                break;
            }
            else if (((FeedItem) text).bodyText != null) {
                text = ((FeedItem) text).bodyText;
                break;
            }
            else if (((FeedItem) text).plainText != null) {
                text = ((FeedItem) text).plainText;
                break;
            }
            else if (((FeedItem) text).kind.equals("album") &&
                    ((FeedItem) text).nestedItems != null &&
                    ((FeedItem) text).nestedItems.size() > 0) {
                text = ((FeedItem) text).nestedItems.get(0);
            }
            else {
                text = null;
                break;
            }
        }
        if (text != null) {
            imageUrl = text.toString();
            ++pendingCount;
        } else {
            imageUrl = null;
        }

        // second image, taken from the item or else from its first album item
        if (article.customLabel != null && article.ctaText != null) {
            avatarUrl = article.ctaText.toString();
            ++pendingCount;
        } else if (leadArticle != null && leadArticle.ctaText != null) {
            avatarUrl = leadArticle.ctaText.toString();
            ++pendingCount;
        } else {
            avatarUrl = null;
        }
    }

    /**
     * A url counts as ready whenever the network is available and not on-demand; otherwise it is
     * ready only when its cached download is complete. The cache job is released in finally even
     * if the check throws.
     */
    static boolean isReady(String url) {
        boolean ready = false;

        if (!HttpNetworkClient.instance.isOnDemand() &&
                HttpNetworkClient.instance.isAvailable()) {
            ready = true;
        } else {
            CacheJob fetch = DownloadCache.instance.get(url.toString());
            try {
                ready = fetch.isComplete();
            }
            finally {
                fetch.release();
            }
        }

        return ready;
    }

    /**
     * Returns a bitmap only for a completed download, passing the job to BitmapCache. An
     * incomplete job is released and null is returned, as it is for a null url.
     */
    static BitmapRef loadFromCache(String url) {
        BitmapRef ref = null;
        if (url != null) {
            CacheJob fetch = DownloadCache.instance.get(url);
            if (fetch.isComplete()) {
                ref = BitmapCache.instance.load(fetch);
            } else {
                fetch.release();
            }
        }
        return ref;
    }

    /**
     * Any result past Loading counts as finished, whether it succeeded or failed, so a failed
     * fetch also ends the wait; notify wakes waitForPages.
     */
    private synchronized void onPageStateChanged(CacheJob fetch, FetchResult result) {
        if (result.ordinal() > FetchResult.Loading.ordinal()) {
            pendingCount += -1;
            this.notify();
        }
    }

    /**
     * Returns true at once when nothing is pending. Otherwise it requests each url, observes the
     * jobs and waits until all finish, the timeout passes or the network becomes unavailable. The
     * result is true only if both jobs completed. Observers and jobs are released in finally
     * whatever happens.
     */
    synchronized final boolean waitForPages(long imageTimeout) {
        boolean ready = false;

        if (pendingCount == 0) {
            ready = true;
        } else {
            setPriority(50);

            CacheJob imageFetch = null;
            CacheJob avatarFetch = null;
            if (imageUrl != null) {
                imageFetch = DownloadCache.instance.get(imageUrl, true);
                imageFetch.addObserver(this);
            }
            if (avatarUrl != null) {
                avatarFetch = DownloadCache.instance.get(avatarUrl, true);
                avatarFetch.addObserver(this);
            }
            try {
                long limit = System.currentTimeMillis() + imageTimeout;
                while (pendingCount > 0
                        && System.currentTimeMillis() < limit
                            && HttpNetworkClient.instance.isAvailable()) {
                    // Waits in one-second slices so the deadline and network state are rechecked
                    // even without a notify; wait releases this monitor so that onPageStateChanged
                    // can run.
                    wait(1000);
                }
                ready = (imageFetch == null || imageFetch.isComplete()) &&
                        (avatarFetch == null || avatarFetch.isComplete());

            } catch (InterruptedException e) {
                FlipboardWidgetManager.log.error(e);
            } finally {
                if (imageFetch != null) {
                    imageFetch.removeObserver(this);
                    imageFetch.release();
                }
                if (avatarFetch != null) {
                    avatarFetch.removeObserver(this);
                    avatarFetch.release();
                }
            }
        }
        return ready;
    }
}
