/*
 * Owns the on-disk state of usage collection: a usage directory holding at most one open
 * "current-<user>.json" file and numbered "pending-N.json" files ready for upload, plus launch
 * counters and a date key kept in the service preferences. The constructor sets the static
 * instance, counts the launch and rebuilds the file state from the directory. start then registers
 * the idle-network upload check and the daily timer and starts the uploader thread. UsageUploader
 * reads and changes the fields here under two locks: this object guards its event queue and
 * signals, and the uploader object guards file writing. A separate preferences store holds simple
 * per-key counters.
 */
package flipboard.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.model.AppConfig;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Records usage events, uploads them to the server, and provides some simple local
 * counting.
 */
public final class UsageTracker {
    public static final Logger2 log = Logger2.getLogger("usage");
    private static final String variant = String.valueOf("china");
    public static UsageTracker instance;

    final File dir;
    final SharedPreferences prefs;
    /**
     * Holds only the "__count_" and "__updated_" entries written by CountIncrementTask.
     */
    final SharedPreferences countPrefs;
    final String deviceId;
    final String appVersion;
    final String locale;
    /**
     * Whole hours, truncated toward zero.
     */
    final int utcOffset;
    final UsageUploader uploader;
    /**
     * Loaded from and saved to the "uploadTime" preference; 0 means no upload yet.
     */
    long lastUploadTime;

    File currentFile;
    String currentUserId;
    /**
     * Events written into currentFile; 0 means the file has no header yet and closeCurrentFile
     * does nothing.
     */
    int currentCount;
    /**
     * Opened lazily and closed when the file is closed; null whenever no file is open.
     */
    RandomAccessFile currentWriter;
    /**
     * Format yy-ddd-nn from the two-digit year, day of year and launch count modulo 100; used as
     * each event's sessionId.
     */
    String dateKey;

    /**
     * One past the highest pending file number; new pending files take this number, and it returns
     * to 0 only after every pending file is uploaded or deleted.
     */
    int pendingIndex;
    /**
     * Approximate total size of pending files, used to decide when to trim.
     */
    long pendingBytes;

    /**
     * SimpleDateFormat is not thread-safe, so callers lock on this shared instance while
     * formatting.
     */
    static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("MM-dd-yy HH:mm:ss +0000");

    static {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public UsageTracker(Context context) {
        // Set first because UsageEvent and UsageUploader reach the tracker through this static
        // field.
        instance = this;
        this.dir = context.getDir("usage", 0);
        this.uploader = new UsageUploader(this);
        this.prefs = FlipboardService.instance.prefs;
        this.countPrefs = context.getSharedPreferences("flipboard_local_usage", 0);

        long now = System.currentTimeMillis();
        FlipboardService server = FlipboardService.instance;
        this.deviceId = server.getUdid();
        this.appVersion = server.getVersionName();
        this.locale = Locale.getDefault().toString();
        Calendar calendar = Calendar.getInstance();
        int utcOffsetMillis = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // An offset of 19,800,000 ms gives 19800000 / 3600000 = 5, so half-hour zones lose the
        // half.
        this.utcOffset = (int) (utcOffsetMillis / 3600000);

        this.lastUploadTime = this.prefs.getLong("uploadTime", 0);

        //launch count
        recordLaunch();

        // find the current usage files
        for (String name : this.dir.list()) {
            File file = new File(this.dir, name);
            long size = file.length();
            if (name.startsWith("current-")) {
                if (size == 0) {
                    file.delete();
                } else {
                    if (this.currentFile != null) {
                        Logger2.main.info("multiple current usage files: %s, %s", this.currentFile, name);
                        this.currentFile.delete();
                    }

                    this.currentFile = new File(this.dir, name);
                    // The user id is the text between "current-" (8 characters) and the next dot,
                    // as in current-<user>.json.
                    this.currentUserId = name.substring(8, name.indexOf('.', 8));
                    // The event count is estimated at about 100 bytes per event: a 2,350-byte file
                    // gives 24.
                    this.currentCount = (int) (size / 100) + 1;
                }
            } else if (name.startsWith("pending-")) {
                // A pending-7.json file makes pendingIndex at least 8.
                int n = Integer.valueOf(name.substring(8, name.indexOf('.', 8)));
                this.pendingIndex = Math.max(this.pendingIndex, n + 1);
                this.pendingBytes += size;
            } else {
                log.info("invalid usage file: %s", file);
                file.delete();
            }
        }

        if (this.currentFile != null) {
            // A recovered file with more than 100 events or untouched for an hour becomes pending
            // right away instead of being appended to.
            if (this.currentCount > 100 ||
                    this.currentFile.lastModified() < now - 60 * 60 * 1000) {
                this.uploader.closeCurrentFile();
            }
        }

        AnalyticsService.start(context);
    }

    public final void logException(Throwable t) {
        recordException(Thread.currentThread(), t, false);
    }

    /**
     * Best effort: any failure while building or queueing the event is swallowed.
     */
    public final void recordException(Thread thread, Throwable t, boolean fatal) {
        try {
            UsageEvent event = new UsageEvent("exception");
            event.put("name", t.getClass().getName());
            event.put("message", t.getMessage());
            event.put("thread", thread.getName());
            event.put("uncaught", fatal);
            event.put("trace", StringUtil.format("%-e", t));
            event.enqueue();
            // Blocks until the uploader thread has taken every queued event off the in-memory
            // queue.
            this.uploader.waitForQueue();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns the configured usageHost; uploadFile puts this value in place of the usage URL's
     * host.
     */
    public static String getUserId() {
        AppConfig config = FlipboardService.instance.getAppConfig();
        return config.usageHost;
    }

    /**
     * Both launch counters are committed synchronously before the new date key is formed; with a
     * launch count of 123, the key ends in "-23".
     */
    public final void recordLaunch() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int launchCount = this.prefs.getInt("launchCount", 0);
        int versionLaunchCount = this.prefs.getInt("currentVersionLaunchCount", 0);
        launchCount++;
        versionLaunchCount++;
        this.prefs.edit().putInt("launchCount", launchCount).putInt("currentVersionLaunchCount", versionLaunchCount).commit();
        this.dateKey = StringUtil.format("%02d-%03d-%02d", year % 100, dayOfYear, launchCount % 100);
    }

    public final String getDateKey() {
        return this.dateKey;
    }

    public final void start() {
        // based on the configured minimum upload frequency, calculate the maximum
        // time since last upload, and set up an idle network connection checker to
        // force an upload
        FlipboardService server = FlipboardService.instance;
        AppConfig config = server.getAppConfig();
        HttpNetworkClient.instance.addIdleListener(new UploadCheckCallback(this, config));

        Calendar calendar = Calendar.getInstance();
        // Milliseconds since midnight, ignoring seconds.
        long now = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 + calendar.get(Calendar.MINUTE) * 60 * 1000;
        // The first run is delayed to one minute before midnight and repeats every 24 hours: at
        // 10:30 the delay is 86,400,000 - 60,000 - 37,800,000 = 48,540,000 ms.
        new Timer("usage").schedule(new DailyUploadTask(this), 24 * 60 * 60 * 1000 - (60 * 1000 + now), 24 * 60 * 60 * 1000);

        this.uploader.start();
    }

    /**
     * Posting to the main handler runs every increment on one thread, so two calls are never lost
     * to a shared read-modify-write.
     */
    public final void recordEvent(String key) {
        FlipboardService.instance.postToMainHandler(new CountIncrementTask(this, key));
    }

    public final int getCount(String key) {
        String full = key + "__count_";
        return this.countPrefs.getInt(full, 0);
    }

    public final long getAgeSeconds(String key) {
        String full = key + "__updated_";
        // For a key that was never recorded the stored time is 0, so the age is the full current
        // epoch time in seconds.
        long age = System.currentTimeMillis() - this.countPrefs.getLong(full, 0);
        return age / 1000;
    }

    /**
     * Clears both the count and update-time entries, so the return value counts stored entries,
     * not keys: one recorded key contributes 2.
     */
    public final int clearCachedKeys() {
        Set<String> keys = this.countPrefs.getAll().keySet();
        SharedPreferences.Editor editor = this.countPrefs.edit();
        for (String key : keys) {
            editor.remove(key);
            log.info("removed cached key: %s", key);
        }
        editor.commit();
        return keys.size();
    }

    /**
     * Any open file is made pending first, so events written so far are included in the upload.
     */
    public final void flush(boolean wifiOnly) {
        this.uploader.closeCurrentFile();
        this.uploader.requestUpload(wifiOnly);
    }

    /**
     * Holds the uploader lock so the uploader thread cannot write to a file while the directory is
     * emptied; the counters are reset to match the empty directory.
     */
    public final void deleteAll() {
        synchronized (this.uploader) {
            this.uploader.closeCurrentFile();
            for (String name : this.dir.list()) {
                File file = new File(this.dir, name);
                file.delete();
            }
            this.currentCount = 0;
            this.pendingIndex = 0;
            this.pendingBytes = 0;
        }
    }

    /**
     * Closes the open file first so its contents appear as a complete pending file in the dump.
     */
    public final void dumpUsage() {
        synchronized (this.uploader) {
            this.uploader.closeCurrentFile();
            for (String name : this.dir.list()) {
                File file = new File(this.dir, name);
                try {
                    dumpFile("dump usage", file);
                } catch (IOException ex) {
                    Logger2.main.error(ex);
                }
            }
        }
    }

    /**
     * Reads the file line by line to its end and closes the reader in a finally block, even when a
     * read fails.
     */
    public static void dumpFile(String title, File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line = reader.readLine();
            while (line != null) {
                line = reader.readLine();
            }
        } finally {
            reader.close();
        }
    }
}
