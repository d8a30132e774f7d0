/*
 * Receives a feed item fresh, from cache with a stale flag, as an update with a changed flag, or
 * as an exception.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/**
 * Callback interface used to receive the results of loading a feed item.
 */
public interface ItemCallback {
    void onLoaded(FeedItem item);

    void onLoadedFromCache(FeedItem item, boolean isStale);

    void onException(Exception e);

    void onUpdated(FeedItem item, boolean changed);
}
