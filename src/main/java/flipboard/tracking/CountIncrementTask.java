/*
 * Counts one occurrence of a key in the local count preferences and stamps when that happened.
 * UsageTracker.recordEvent posts it to the main handler, so increments for the same key run one
 * after another.
 */
package flipboard.tracking;

import android.content.SharedPreferences;

final class CountIncrementTask implements Runnable {
    final UsageTracker tracker;
    final String key;

    CountIncrementTask(UsageTracker tracker, String key) {
        this.tracker = tracker;
        this.key = key;
    }

    @Override
    public final void run() {
        // Each key keeps two entries: a running count under key + "__count_" and the last update
        // time in milliseconds under key + "__updated_".
        String key = this.key + "__count_";
        String updatedKey = this.key + "__updated_";
        SharedPreferences prefs = tracker.countPrefs;
        int count = prefs.getInt(key, 0);

        prefs.edit().putInt(key, count + 1).putLong(updatedKey, System.currentTimeMillis()).commit();
    }
}
