/*
 * Turns a network-change event into a pause or resume call on the DownloadCache it was built with.
 * The event's second and third arguments must be Booleans, or the casts throw ClassCastException.
 */
package flipboard.tracking;

import flipboard.util.Callback;

/**
 * Follows the network status: the cache pauses while the network is inactive and resumes when it
 * is active again, with background jobs only on Wi-Fi.
 */
final class CacheListenerTask implements Callback {
    final DownloadCache cache;

    CacheListenerTask(DownloadCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onEvent(Object client, Object active, Object wifi) {
        if (((Boolean) active).booleanValue()) {
            this.cache.resume(((Boolean) wifi).booleanValue());
        } else {
            this.cache.pause();
        }
    }
}
