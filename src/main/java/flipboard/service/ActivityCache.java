/*
 * Keeps social activity JSON for source ids in an in-memory map backed by a SQLite table of id,
 * expiry and data. The constructor purges long-expired rows and loads the rest into the map.
 * requestActivities passes on only ids not asked for before, then either answers from the map or
 * hands them to a remote fetch. cacheActivities writes fetched items to both the map and the table
 * under the same id keys.
 */
package flipboard.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import flipboard.tracking.HttpNetworkClient;
import flipboard.json.JsonReader;
import flipboard.json.JsonSerializer;
import flipboard.model.ActivityLog;
import flipboard.model.ItemList2;
import flipboard.util.Logger2;

public final class ActivityCache {
    static final Logger2 log = Logger2.create("activity");
    /**
     * Every id ever passed to requestActivities lands here. putIfAbsent makes the check and the
     * insert one atomic step, so two concurrent callers never both treat the same id as new.
     */
    final ConcurrentHashMap<String, String> seenIds = new ConcurrentHashMap();
    final Map entries = new LruMap(this);
    final SQLiteDatabase database;

    /**
     * Encodes each item once and stores the same JSON in the map and the table; a null items list
     * writes nothing. The expiry reads updatedAt as seconds from now and is saved in whole
     * seconds: updatedAt 60 at now 1,000,000,000,000 ms gives 1,000,000,060,000 ms, saved as
     * 1000000060.
     */
    static void cacheActivities(ActivityCache cache, ItemList2 itemList) {
        if (itemList.items != null) {
            long currentTimeMillis = System.currentTimeMillis();
            for (ActivityLog item : (List<ActivityLog>) itemList.items) {
                String json = JsonSerializer.encode(item);
                cache.entries.put(item.sourceId, json);
                long expires = item.updatedAt * 1000L + currentTimeMillis;
                // INSERT OR REPLACE keeps one row per id. rawQuery only runs the statement once
                // the cursor is moved, so the moveToFirst is what performs the write.
                Cursor cursor = cache.database.rawQuery("INSERT OR REPLACE INTO activity (id,expires,data) VALUES (?,?,?)",
                        new String[]{item.sourceId.toString(), String.valueOf(expires / 1000L), json});
                try {
                    cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
        }
    }

    public ActivityCache(Context context) {
        this.database = new ActivityDbHelper(this, context, "activity-v1.db").getWritableDatabase();
        // Drop rows whose expiry passed more than two days ago.
        int deleted = this.database.delete("activity", "expires < ?", new String[]{String.valueOf((System.currentTimeMillis() - 172800000) / 1000)});
        if (deleted > 0) {
            Logger2 logger2 = log;
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(deleted);
        }
        // Rows enter the map in ascending expiry order, so the latest-expiring entries are
        // inserted last.
        Cursor c = this.database.rawQuery("SELECT id, data FROM activity ORDER BY expires", null);
        try {
            while (c.moveToNext()) {
                this.entries.put(String.valueOf(c.getString(0)), c.getString(1));
            }
        } finally {
            c.close();
        }
        Logger2 logger2 = log;
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(this.entries.size());
    }

    /**
     * result.onResult gets an empty list at once when every id was seen before. It gets a list
     * built from the map when the network client is inactive or on-demand. Otherwise it gets
     * whatever the remote fetch reports through DelayedCallback.
     */
    public final void requestActivities(List<String> sourceIds, ResultCallback result) {
        List<String> newIds = null;
        for (String s : sourceIds) {
            // An id repeated within sourceIds, or asked for in an earlier call, fails putIfAbsent
            // and is skipped, so newIds stays null when nothing is new.
            if (this.seenIds.putIfAbsent(s, s) == null) {
                if (newIds == null) {
                    newIds = new ArrayList();
                }
                newIds.add(s);
            }
        }
        Logger2 logger2 = log;
        Object[] objArr = new Object[2];
        objArr[0] = newIds == null ? -1 : Integer.valueOf(newIds.size());
        objArr[1] = Integer.valueOf(sourceIds.size());
        if (newIds == null) {
            ItemList2 itemList = new ItemList2();
            itemList.items = new ArrayList();
            result.onResult(itemList);
        } else if (!HttpNetworkClient.instance.isActive()) {
            logger2 = log;
            objArr = new Object[1];
            objArr[0] = Integer.valueOf(newIds.size());
            loadActivities(newIds, result);
        } else if (HttpNetworkClient.instance.isOnDemand()) {
            logger2 = log;
            objArr = new Object[1];
            objArr[0] = Integer.valueOf(newIds.size());
            loadActivities(newIds, result);
        } else {
            int size = newIds.size();
            logger2 = log;
            objArr = new Object[1];
            objArr[0] = Integer.valueOf(size);
            User currentUser = FlipboardService.instance.getSession();
            // A second request for these ids while this fetch is in flight gets the empty-list
            // answer, because they were marked seen above.
            FlipboardService.instance.getBaseContext().fetchSocialActivity(currentUser, newIds, new DelayedCallback(this, newIds, result));
        }
    }

    /**
     * Returns one ActivityLog per url in input order. Cached entries are parsed from the map; a
     * miss gives a bare item carrying only the id. A null or empty list returns without calling
     * result.
     */
    private void loadActivities(List<String> urls, ResultCallback result) {
        if (urls != null && urls.size() != 0) {
            try {
                List resultItems = new ArrayList();
                int count = 0;
                for (String comment : urls) {
                    String json = (String) this.entries.get(comment);
                    ActivityLog cached;
                    if (json != null) {
                        cached = new JsonReader(json).readCommentaryItem();
                        // A hit is stamped with updatedAt 60 and a miss with 10; cacheActivities
                        // reads updatedAt as seconds until expiry.
                        cached.updatedAt = 60;
                        resultItems.add(cached);
                        count++;
                    } else {
                        cached = ActivityLog.create();
                        cached.sourceId = comment;
                        cached.updatedAt = 10;
                        resultItems.add(cached);
                    }
                }
                if (count > 0) {
                    Logger2 logger2 = log;
                    Object[] objArr = new Object[2];
                    objArr[0] = Integer.valueOf(count);
                    objArr[1] = Integer.valueOf(urls.size());
                }
                ItemList2 itemList = new ItemList2();
                itemList.items = resultItems;
                result.onResult(itemList);
            } catch (IOException e) {
                Logger2.main.logException(e);
            }
        }
    }
}
