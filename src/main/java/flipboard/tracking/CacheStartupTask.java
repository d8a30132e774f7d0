/*
 * Trims the DownloadCache it was built with on every event it gets and ignores all the event's
 * arguments, so any hub it is registered with can drive the trim.
 */
package flipboard.tracking;

import flipboard.util.Callback;

/**
 * Memory listener of the download cache. Downloads only trim the cache when a write fails, so each
 * memory notification, including the one sent when the app is hidden, trims the files back under
 * the size limit.
 */
final class CacheStartupTask implements Callback {
    final DownloadCache cache;

    CacheStartupTask(DownloadCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onEvent(Object application, Object level, Object unused) {
        this.cache.trimToLimit();
    }
}
