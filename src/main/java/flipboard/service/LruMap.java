/*
 * An access-ordered LinkedHashMap, so each get refreshes an entry, that drops its least recently
 * used entry once it holds over 1000.
 */
package flipboard.service;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {
    final ActivityCache owner;

    LruMap(ActivityCache activitycache) {
        super(100, 1.0F, true);
        owner = activitycache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        return size() > 1000;
    }
}
