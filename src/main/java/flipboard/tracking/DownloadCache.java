/*
 * Keeps downloaded url bodies as files in a downloads directory, with one SQLite row of metadata
 * per url and an access-ordered in-memory map of Download entries that tracks the total size. get
 * hands out one reference-counted CacheJob per url: Ready when an entry exists, otherwise Paused
 * or queued in pendingJobs for the DownloaderThread workers that startDownloaders launches. The
 * static download method fetches one job, streams it to a temp file, moves it under the hashed url
 * name, and records a row and an entry. The constructor reloads rows only when the placeholder
 * file of the first row still exists; otherwise it rebuilds an empty cache. purge, pause, resume
 * and updatePriority move entries and jobs under locks on the entries, activeJobs and pendingJobs
 * collections.
 */
package flipboard.tracking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;

import flipboard.app.FlipboardApplication;
import flipboard.model.AppConfig;
import flipboard.model.Label;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.FileUtil;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * The constructor stores itself in the static instance field, which resolveUrl and release read;
 * several methods take locks on the collection fields rather than on the cache itself.
 */
public final class DownloadCache {
    /**
     * Singleton instance of download cache.
     */
    public static DownloadCache instance;
    public static final Logger2 log = Logger2.create("downloads");
    final Context context;
    final File cacheDir;
    final File downloadsDir;
    /**
     * Maps a url to the one CacheJob shared by every caller of get until release brings its
     * refCount to zero; purge skips any url found here.
     */
    final Map activeJobs;
    /**
     * Jobs waiting to be fetched, kept in the TreeSet's natural CacheJob ordering; notifyAll on
     * this set follows most additions and removals.
     */
    final SortedSet pendingJobs;
    /**
     * Byte limit taken from the cache_size preference, at least 32 MB, otherwise 64 MB.
     */
    final long maxSize;
    final SQLiteDatabase database;
    /**
     * Access-ordered LinkedHashMap from url to Download, so iteration starts at the least recently
     * read or written entry; purge depends on that order.
     */
    final Map entries;
    /**
     * Sum of the stored sizes of all entries, compared against maxSize by trimToLimit and purge.
     */
    long currentSize;
    int entryCount;
    /**
     * Set when no network is available at construction and by pause; cleared only by resume.
     */
    boolean paused;
    int unusedCounter;
    boolean unusedFlag;
    boolean unusedFlag2;

    /**
     * Fetches one job into the cache and ends it in Ready, NotFound, Failed, Timeout or Paused.
     * Control leaves the retry loop by return on success or on a bad status, and by break on every
     * other stopping case; only a malformed 206 response reaches continue. The body goes to a temp
     * file in cacheDir named from the url hash plus the current time, and it moves into
     * downloadsDir only after the full body is written.
     */
    static void download(DownloadCache cache, CacheJob job) {
        String threadName = Thread.currentThread().getName();
        String url = job.getUrl();
        String fileName = MathUtil.hash(url);
        File tempFile = new File(cache.cacheDir, fileName + "." + System.currentTimeMillis() + ".tmp");
        long offset = 0L;
        // Loading is announced before any network work, so observers can tell a started fetch from
        // a queued one.
        job.setState(FetchResult.Loading, null);
        try {
            // only an invalid partial response leads to another attempt
            for (int attempt = 0; ; attempt++, offset = 0L) {
                // A retry for a job that nobody observes is not fetched now; it goes back into
                // pendingJobs as Paused.
                if (attempt > 0 && !job.hasObservers()) {
                    job.setState(FetchResult.Paused, null);
                    synchronized (cache.pendingJobs) {
                        cache.pendingJobs.add(job);
                    }
                    break;
                }
                // Attempts 0, 1 and 2 may run; a third malformed partial response ends the job as
                // Failed.
                if (attempt > 2) {
                    job.setState(FetchResult.Failed, null);
                    break;
                }
                long connectStart = System.currentTimeMillis();
                HttpGet get = new HttpGet(rewriteUrl(url));
                if (0L > 0L) {
                    get.addHeader("Range", "bytes=0-");
                }
                HttpResponse response = HttpNetworkClient.instance.execute(get);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Any status other than 200 or 206, for example 404 or 500, ends as NotFound; the
                // return skips the final temp-file cleanup because the file is already deleted
                // here.
                if (statusCode != 200 && statusCode != 206) {
                    log.info("%s: unexpected response: %s, url=%s, file=%s", threadName, statusLine, url, tempFile);
                    tempFile.delete();
                    offset = 0L;
                    job.setState(FetchResult.NotFound, null);
                    if (log.isEnabled()) {
                        AndroidUtil.logRequest(get);
                        AndroidUtil.logResponse(response);
                    }
                    return;
                }
                long contentLength = -1L;
                Header lengthHeader = response.getFirstHeader("Content-Length");
                if (lengthHeader != null) {
                    contentLength = Integer.valueOf(lengthHeader.getValue()).intValue();
                    // 104857600 bytes is 100 MiB; larger declared bodies are refused before any
                    // byte is read.
                    if (contentLength > 104857600L) {
                        log.info("%s: content too big: url=%s, clen=%,d", threadName, url, Long.valueOf(contentLength));
                        tempFile.delete();
                        offset = 0L;
                        job.setState(FetchResult.NotFound, null);
                        break;
                    }
                }
                // The time covers the request up to the response headers, not the body; anything
                // over 2 seconds is logged.
                long connectTime = System.currentTimeMillis() - connectStart;
                if (connectTime > 2000L) {
                    log.info("%s: connection took %,d ms, %s", threadName, Long.valueOf(connectTime), job);
                }
                RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
                try {
                    // For 206 the start of Content-Range sets the write position: "bytes
                    // 100-199/500" gives substring(6, dash) = "100", so writing starts at offset
                    // 100. That start may not lie beyond what the temp file already holds. Each
                    // malformed case deletes the file and retries.
                    if (statusCode == 206) {
                        Header rangeHeader = response.getFirstHeader("Content-Range");
                        if (rangeHeader == null) {
                            log.info("%s: invalid partial response: no Content-Range header, url=%s, file=%s", threadName, url, tempFile);
                            tempFile.delete();
                            continue;
                        }
                        String range = rangeHeader.getValue();
                        if (range == null || !range.startsWith("bytes ")) {
                            log.info("%s: invalid partial response: %s, url=%s, file=%s", threadName, range, url, tempFile);
                            tempFile.delete();
                            continue;
                        }
                        int dash = range.indexOf('-');
                        if (dash < 0) {
                            log.info("%s: invalid partial response: %s, url=%s, file=%s", threadName, range, url, tempFile);
                            tempFile.delete();
                            continue;
                        }
                        offset = Integer.valueOf(range.substring(6, dash)).intValue();
                        if (offset > tempFile.length()) {
                            log.info("%s: invalid partial response: %s, url=%s, file=%s", threadName, range, url, tempFile);
                            tempFile.delete();
                            continue;
                        }
                        out.seek(offset);
                    } else if (statusCode == 200 && 0L > 0L) {
                        out.setLength(0L);
                        offset = 0L;
                    }
                    InputStream stream = HttpNetworkClient.instance.decodeResponse(get, response);
                    try {
                        // Reads in 4096-byte chunks until read returns 0 or -1; offset ends as the
                        // position after the last byte written.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = stream.read(buffer, 0, buffer.length);
                            if (read <= 0) {
                                break;
                            }
                            try {
                                out.write(buffer, 0, read);
                            } catch (IOException e) {
                                // make room in the cache and write once more
                                log.error(e);
                                // trimToLimit frees space only when currentSize exceeds maxSize;
                                // if the second write also fails, its IOException ends the job as
                                // Failed.
                                cache.trimToLimit();
                                out.write(buffer, 0, read);
                            }
                            offset += (long) read;
                        }
                    } finally {
                        stream.close();
                    }
                } finally {
                    out.close();
                }
                // Applies only when the server sent a positive length: a Content-Length of 1000
                // with 800 bytes read gives Failed, and the temp file is deleted after the loop
                // because offset is above zero.
                if (contentLength > 0L && offset < contentLength) {
                    log.info("%s: data truncated: url=%s, file=%s, clen=%,d,  offset=%,d", threadName, url, tempFile, Long.valueOf(contentLength), Long.valueOf(offset));
                    job.setState(FetchResult.Failed, null);
                    break;
                }
                long now = System.currentTimeMillis();
                // one week unless the server sends an Expires header
                long expires = now + 604800000L;
                Header typeHeader = response.getFirstHeader("Content-Type");
                String contentType;
                if (typeHeader != null) {
                    contentType = typeHeader.getValue();
                } else {
                    contentType = null;
                }
                // "text/html; charset=utf-8" gives contentType "text/html" and charset "utf-8";
                // the charset keeps everything after "charset=", and it stays an empty string when
                // there is none.
                String charset = "";
                if (contentType != null) {
                    int semicolon = contentType.indexOf(';');
                    if (semicolon >= 0) {
                        int charsetIdx = contentType.indexOf("charset=");
                        if (charsetIdx >= 0) {
                            charsetIdx += 8;
                            charset = contentType.substring(charsetIdx);
                        }
                        contentType = contentType.substring(0, semicolon).trim();
                    }
                }
                Header expiresHeader = response.getFirstHeader("Expires");
                if (expiresHeader != null) {
                    try {
                        // An unparseable Expires value leaves the one-week default in place.
                        expires = DateUtils.parseDate(expiresHeader.getValue()).getTime();
                    } catch (DateParseException e) {
                        // keep the default expiry
                    }
                }
                // A missing or generic octet-stream type is guessed by FileUtil from the url
                // suffix and the file itself; it may still be null afterwards.
                if (contentType == null || contentType.endsWith("/octet-stream")) {
                    String suffix = FileUtil.getSuffix(url);
                    contentType = FileUtil.guessContentType(tempFile, suffix);
                    if (contentType != null) {
                        log.info("guessed contentType=%s from sufix %s", contentType, suffix);
                    } else {
                        log.info("could not guess contentType, %s", url);
                    }
                }
                int width = -1;
                int height = -1;
                // inJustDecodeBounds reads only the image header, so no pixel memory is allocated;
                // width and height stay -1 for non-images or when decoding finds no size.
                if (contentType != null && contentType.startsWith("image/")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                    if (options.outWidth > 0) {
                        width = options.outWidth;
                    }
                    if (options.outHeight > 0) {
                        height = options.outHeight;
                    }
                }
                // The final name is the hash of the url alone, so fetching the same url again
                // replaces the same file; mkdirs recreates the directory after clear has renamed
                // it away.
                File cachedFile = new File(cache.downloadsDir, fileName);
                cache.downloadsDir.mkdirs();
                if (!tempFile.renameTo(cachedFile)) {
                    log.info("%s: could not move %s to %s", threadName, tempFile, cachedFile);
                    tempFile.delete();
                    job.setState(FetchResult.Failed, null);
                    break;
                }
                // now / 1000 truncates to whole seconds, so the milliseconds are lost once the row
                // is reloaded.
                String nowSeconds = String.valueOf(now / 1000L);
                // Times are stored in seconds, while the constructor multiplies them by 1000 when
                // loading. INSERT OR REPLACE keeps one row per url when the same url is fetched
                // again.
                // execSQL binds a missing content type as NULL, which rawQuery refuses.
                cache.database.execSQL("INSERT OR REPLACE INTO download (url,touched,downloaded,expires,contentLength,contentType,charset,location,width,height) VALUES (?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{url, nowSeconds, nowSeconds, String.valueOf(expires / 1000L), String.valueOf(offset), contentType, charset, fileName, String.valueOf(width), String.valueOf(height)});
                // The entry records offset, the number of bytes written, as its size; the same
                // figure is stored in the contentLength column.
                Download entry = new Download(cache, url, now, expires, offset, contentType, charset, width, height, cachedFile);
                // The entry is published before the job turns Ready, so a later get or resolveUrl
                // for this url finds it.
                synchronized (cache.entries) {
                    cache.entries.put(url, entry);
                    cache.entryCount++;
                    cache.currentSize += offset;
                }
                job.setState(FetchResult.Ready, entry);
                return;
            }
        } catch (DownloadPausedException e) {
            job.setState(FetchResult.Paused, null);
        } catch (DownloadTimeoutException e) {
            job.setState(FetchResult.Timeout, null);
        } catch (SocketTimeoutException e) {
            job.setState(FetchResult.Timeout, null);
        } catch (UnknownHostException e) {
            job.setState(FetchResult.Failed, null);
        } catch (IOException e) {
            job.setState(FetchResult.Failed, null);
        } catch (Throwable e) {
            Logger2.main.error(e);
            job.setState(FetchResult.Failed, null);
        }
        // Cleans up after the break paths and the exceptions that leave a partly written file; a
        // successful move returned earlier and never gets here.
        if (offset > 0L) {
            tempFile.delete();
        }
    }

    /**
     * Chooses the cache root from the cache_location preference, falling back to internal storage
     * when the chosen location yields no directory, then loads or rebuilds the index before
     * starting the cleanup thread.
     */
    public DownloadCache(Context paramContext) {
        super();
        // Stays 1, meaning the cache must be rebuilt, unless the placeholder check below passes.
        int i = 1;
        this.context = paramContext;
        String cacheLocation = FlipboardService.instance.prefs.getString("cache_location", "external");
        File downloadsFile = AndroidUtil.getCacheDirectory(paramContext, cacheLocation);
        if(downloadsFile == null) {
            downloadsFile = AndroidUtil.getCacheDirectory(paramContext, "internal");
        }

        String str = FlipboardService.instance.prefs.getString("cache_size", null);
        long cacheSize = 67108864;
        if(str != null && str.endsWith("MB")) {
            // "128MB" gives 128 * 1024 * 1024 = 134217728 bytes; "16MB" is raised to 32, giving
            // 33554432; any other form keeps the 64 MB default of 67108864.
            cacheSize = Math.max(32, Long.valueOf(str.substring(0, str.length() - 2)).longValue()) * 1024 * 1024;
        }
        this.cacheDir = downloadsFile;
        this.downloadsDir = new File(this.cacheDir, "downloads");
        this.activeJobs = new HashMap();
        this.pendingJobs = new TreeSet();
        DownloadCache.instance = this;
        this.maxSize = cacheSize;
        CacheDbHelper dbHelper = new CacheDbHelper(this, paramContext, "downloads-v1.db");
        this.database = dbHelper.getWritableDatabase();
        // The third argument true selects access order, so each get or put moves an entry to the
        // end of the iteration order.
        this.entries = new LinkedHashMap(256, 1, true);
        // Ascending touched order puts the placeholder first, because it is stored with touched 0
        // while real rows store the download time in seconds.
        Cursor cursor = this.database.rawQuery("SELECT url,downloaded,expires,contentLength,contentType,charset,location,width,height FROM download ORDER BY touched", null);
        try {
            if(cursor.moveToNext()) {
                // the first row is the placeholder that marks the current cache directory
                File placeholder = new File(this.downloadsDir, cursor.getString(6));
                // A missing placeholder file, for example after clear renamed the directory or
                // after a switch of storage location, makes every stored row count as stale.
                if(placeholder.exists()) {
                    while(cursor.moveToNext()) {
                        String url = cursor.getString(0);
                        long downloaded = 1000L * cursor.getLong(1);
                        long expires = 1000L * cursor.getLong(2);
                        long contentLength = cursor.getLong(3);
                        String contentType = cursor.getString(4);
                        String charset = cursor.getString(5);
                        String location = cursor.getString(6);
                        int width = cursor.getInt(7);
                        int height = cursor.getInt(8);
                        File file = new File(this.downloadsDir, location);
                        // Totals come from the stored contentLength values, not from the sizes of
                        // the files on disk.
                        this.currentSize += contentLength;
                        this.entryCount++;
                        this.entries.put(url, new Download(this, url, downloaded, expires, contentLength, contentType, charset, width, height, file));
                    }
                    i = 0;
                }
            }
        }
        finally {
            cursor.close();
        }

        // Rebuild: delete all rows, move the old directory aside under a timestamped .tmp name in
        // cacheDir, create a fresh directory, then add a new placeholder row and file.
        if(i != 0) {
            Logger2.main.info("new cache directory: %s", this.downloadsDir);
            this.database.delete("download", "", new String[0]);
            File renameTarget = new File(this.cacheDir, System.currentTimeMillis() + ".tmp");
            this.downloadsDir.renameTo(renameTarget);
            this.downloadsDir.mkdir();
            String mkDirUUID = UUID.randomUUID().toString();
            String mkDirMD5 = MathUtil.hash(mkDirUUID);
            // The placeholder url is a random UUID, so it cannot collide with a real url; its
            // location is that UUID's hash, and touched is 0.
            String[] mkDirSorData = {mkDirUUID, "" + 0, mkDirMD5};
            Cursor mkDirCurs = this.database.rawQuery("INSERT INTO download (url,touched,location) VALUES (?,?,?)", mkDirSorData);
            try {
                // The cursor must be moved for rawQuery to actually run the INSERT.
                mkDirCurs.moveToFirst();
            }
            finally {
                mkDirCurs.close();
            }

            try {
                new File(this.downloadsDir, mkDirMD5).createNewFile();
            }
            catch(IOException e) {
                Object[] cacheFailedDetails = {new File(this.downloadsDir, mkDirMD5)};
                Logger2.main.warning("could not create: %s", cacheFailedDetails);
            }
        }

        // The cleanup thread starts here without waiting; only clear(true) blocks on it.
        this.startCleanupThread().start();
        FlipboardApplication.instance.addMemoryListener(new CacheStartupTask(this));

        boolean httpIsAvailable = HttpNetworkClient.instance.isAvailable();
        // With no network, the cache starts paused until resume is called.
        this.paused = !httpIsAvailable;
        return;
    }

    /**
     * Builds, but does not start, a cleanup thread that is given both the internal and the
     * external cache directory.
     */
    private Thread startCleanupThread() {
        File internalDir = AndroidUtil.getCacheDirectory(this.context, "internal");
        File externalDir = AndroidUtil.getCacheDirectory(this.context, "external");
        File[] cachePath = {internalDir, externalDir};
        Thread cleanupThread = new CacheCleanupThread(this, "cache-cleanup", cachePath);
        return cleanupThread;
    }

    public final File getDir() {
        return this.downloadsDir;
    }

    public final long getSize() {
        return this.currentSize;
    }

    public final int getCount() {
        return this.entryCount;
    }

    public final void clear() {
        this.clear(false);
    }

    /**
     * Moves the downloads directory aside under a timestamped name; rows and map entries stay for
     * now, but resolveUrl checks that the file exists, and the next construction finds no
     * placeholder file and rebuilds. With waitForCompletion the caller blocks until a cleanup
     * thread finishes; an interrupt is only logged.
     */
    public final void clear(boolean waitForCompletion) {
        Logger2 logger2 = Logger2.main;
        Object[] cachePath = {this.cacheDir};
        logger2.info("clearing cache: %s", cachePath);
        File renamedFileName = new File(this.cacheDir, System.currentTimeMillis() + ".tmp");
        File oldFile = this.downloadsDir;
        oldFile.renameTo(renamedFileName);
        if(waitForCompletion) {
            try {
                Thread thread = this.startCleanupThread();
                thread.start();
                thread.join();
            }
            catch(InterruptedException e) {
                Logger2.main.error(e);
            }
        }
    }

    public final CacheJob get(String url) {
        return this.get(url, false);
    }

    /**
     * Returns the shared job for a url and raises its refCount on every call, including reuse, so
     * each get needs one matching release. A new job is Ready when an entry exists; Paused when
     * neither immediate nor on Wi-Fi; otherwise Scheduled and queued. An existing job is returned
     * as it is, whatever immediate says.
     */
    public final CacheJob get(String url, boolean immediate) {
        synchronized(this.activeJobs) {
            CacheJob job = (CacheJob) this.activeJobs.get(url);
            if(job == null) {
                job = new CacheJob(this, url);
                this.activeJobs.put(url, job);
                synchronized(this.entries) {
                    job.entry = (Download) this.entries.get(url);
                }

                if(job.entry != null) {
                    job.state = FetchResult.Ready;
                }
                else if(!immediate && !HttpNetworkClient.instance.isConnectedWifi()) {
                    job.state = FetchResult.Paused;
                }
                else {
                    job.state = FetchResult.Scheduled;
                    synchronized(this.pendingJobs) {
                        this.pendingJobs.add(job);
                        this.pendingJobs.notifyAll();
                    }
                }
            }

            ++job.refCount;
            return job;
        }
    }

    /**
     * Tells purge whether a url has a live job, so a file in use is not deleted.
     */
    private boolean contains(String url) {
        synchronized(this.activeJobs) {
            return this.activeJobs.containsKey(url);
        }
    }

    /**
     * A file url of the stored copy of a url, or else the url as rewriteUrl gives it.
     */
    public static String resolveUrl(String url) {
        Download entry;
        synchronized (instance.entries) {
            entry = (Download) instance.entries.get(url);
        }
        // The file check covers entries whose directory clear has moved aside.
        if (entry != null && entry.getFile().exists()) {
            return Uri.fromFile(entry.getFile()).toString();
        }
        return rewriteUrl(url);
    }

    /**
     * Replaces the configured domain in a url with the host of the current label, when one is set.
     */
    public static String rewriteUrl(String url) {
        FlipboardService service = FlipboardService.instance;
        AppConfig config = service.getAppConfig();

        // Rewriting needs the CDN host, the label map and a flapVersion key; otherwise the url is
        // returned unchanged.
        boolean canRewrite = config != null && config.flipboardCDNHost != null && config.geoCountryCode != null && service.flapVersion != null;

        if(url != null && canRewrite) {

            Label label = (Label)config.geoCountryCode.get(service.flapVersion);
            boolean labelIsValid = label != null && label.text != null;

            if (labelIsValid) {
                int schemeEndIdx = url.indexOf("://");
                String sdomain = config.flipboardCDNHost.toString();
                int sdomainIdx = url.indexOf(sdomain);

                if (schemeEndIdx + 3 == sdomainIdx) {
                    String pre = url.substring(0, schemeEndIdx + 3);
                    String post = url.substring(sdomainIdx);
                    url = pre + label.text + post;
                }
            }
        }
        return url;
    }

    /**
     * Sets a job's priority and decides whether it waits. A queued job is removed first, so the
     * sorted set never holds it while its priority changes; priority 25 or less off Wi-Fi then
     * leaves it Paused instead of re-added. A Paused job that is not queued is rescheduled when
     * the cache is not paused and it has priority above 25 or Wi-Fi. Priority 100 or more with any
     * network also revives Paused, Timeout, Failed and NotFound jobs, even while the cache is
     * paused.
     */
    final void updatePriority(CacheJob job, int priority) {
        synchronized(this.pendingJobs) {
            if(this.pendingJobs.remove(job)) {
                job.priority = priority;
                if(priority <= 25 && !HttpNetworkClient.instance.isConnectedWifi()) {
                    job.setState(FetchResult.Paused, null);
                }
                else {
                    this.pendingJobs.add(job);
                    this.pendingJobs.notifyAll();
                }
            }
            else {
                job.priority = priority;
                if(!this.paused && job.state == FetchResult.Paused && (priority > 25 || HttpNetworkClient.instance.isConnectedWifi())) {
                    this.pendingJobs.add(job);
                    this.pendingJobs.notifyAll();
                    job.setState(FetchResult.Scheduled, null);
                }
            }
        }

        if(priority >= 100 && HttpNetworkClient.instance.isAvailable()) {
            synchronized(this.activeJobs) {
                switch(job.state) {
                    case Paused:
                    case Timeout:
                    case Failed:
                    case NotFound:
                        job.setState(FetchResult.Scheduled, null);
                        synchronized(this.pendingJobs) {
                            this.pendingJobs.add(job);
                            this.pendingJobs.notifyAll();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Undoes one get. At zero the job leaves activeJobs and pendingJobs, so it will not be fetched
     * and purge may drop its entry. A release at refCount zero logs an error and, when logging is
     * on, the stats and bitmap cache, instead of going negative.
     */
    final void release(CacheJob job) {
        synchronized(this.activeJobs) {
            if(job.refCount <= 0) {
                Logger2.main.error(new RuntimeException("refcount error: " + job));
                if(DownloadCache.log.isEnabled()) {
                    DownloadCache.instance.logStats();
                    BitmapCache.instance.dump();
                }
            }
            else if(--job.refCount == 0) {
                this.activeJobs.remove(job.url);
                if(job.hasObservers()) {
                    log.info("%d observers on close: %s", Integer.valueOf(job.getObserverCount()), job.url);
                }

                synchronized(this.pendingJobs) {
                    this.pendingJobs.remove(job);
                }
            }
        }
    }

    /**
     * A goal of 0 removes every entry whose url has no live job.
     */
    public final void trimAll() {
        this.purge(0);
    }

    final void trimToLimit() {
        if(this.currentSize > this.maxSize) {
            // Aims below the limit by min(maxSize / 3, 2097152); since maxSize is at least 32 MB,
            // the margin is always 2 MB, for example 64 MB becomes a goal of 65011712 bytes.
            this.purge(this.maxSize - Math.min(this.maxSize / 3, 2097152));
        }
    }

    /**
     * Snapshots the entries in access order under the lock, then deletes from the least recently
     * used end until currentSize reaches goalSize, skipping urls that hold a live job. The file
     * name is recomputed as the url hash, the same name download gives it. A result still above
     * maxSize is logged.
     */
    private void purge(long goalSize) {
        Download[] entriesCopy;
        int purgeIdx;
        Map map = this.entries;
        synchronized(map) {
            entriesCopy = (Download[]) this.entries.values().toArray(new Download[this.entries.size()]);
            purgeIdx = 0;
        }

        while(purgeIdx < entriesCopy.length && this.currentSize > goalSize) {
            String entryUrl = entriesCopy[purgeIdx].url;
            if (!this.contains(entryUrl)) {
                Map cache = this.entries;
                synchronized (cache) {
                    this.entries.remove(entryUrl);
                    long entrySize = entriesCopy[purgeIdx].size;

                    String fileName = MathUtil.hash(entryUrl);
                    File cachedFile = new File(this.downloadsDir, fileName);
                    String[] deleteUrl = {entryUrl};
                    int deleteRows = this.database.delete("download", "url=?", deleteUrl);
                    // A row count other than 1 is logged, but the file is still deleted and its
                    // size still subtracted.
                    if (deleteRows != 1) {
                        log.info("failed to delete %s from cache", entryUrl);
                    }
                    cachedFile.delete();

                    this.currentSize -= entrySize;
                    --this.entryCount;
                }
            }

            ++purgeIdx;
        }

        if(this.currentSize > this.maxSize) {
            log.info("failed to purge enough, size=%,d, goal=%,d, limit=%,d, candidates=%d", Long.valueOf(this.currentSize), Long.valueOf(goalSize), Long.valueOf(this.maxSize), Integer.valueOf(entriesCopy.length));
        }
    }

    public final synchronized void startDownloaders() {
        HttpNetworkClient.instance.addStatusListener(new CacheListenerTask(this));

        // Starts eight workers, downloader-0 to downloader-7; worker 0 gets the first flag, and
        // workers 6 and 7 get the second.
        for(int i = 0; i < 8; ++i) {
            boolean firstWorker = i <= 0;
            boolean extraWorker = i > 5;
            DownloaderThread thread = new DownloaderThread(this, "downloader-" + i, firstWorker, extraWorker);
            thread.start();
        }
    }

    /**
     * Drains pendingJobs and wakes anything waiting on it, adds every active job still marked
     * Scheduled, and marks all of them Paused only after both locks are released. A second call
     * while paused does nothing.
     */
    public final synchronized void pause() {
        if(!this.paused) {
            this.paused = true;
            ArrayList<CacheJob> jobs = new ArrayList<CacheJob>();
            synchronized(this.pendingJobs) {
                jobs.addAll(this.pendingJobs);
                this.pendingJobs.clear();
                this.pendingJobs.notifyAll();
            }

            synchronized(this.activeJobs) {
                for(CacheJob job : (Collection<CacheJob>) this.activeJobs.values()) {
                    switch(job.getState()) {
                        case Scheduled:
                            jobs.add(job);
                            break;
                        default:
                            break;
                    }
                }
            }

            for(CacheJob job : jobs) {
                job.setState(FetchResult.Paused, null);
            }
        }
    }

    /**
     * Clears the pause flag. Paused, Timeout and Failed jobs are rescheduled, while Scheduled jobs
     * below priority 25 are demoted to Paused and dequeued unless force is set. NotFound and other
     * states are left alone, and a single notifyAll follows the whole pass.
     */
    final synchronized void resume(boolean force) {
        this.paused = false;
        synchronized(this.activeJobs) {
            for(CacheJob job : (Collection<CacheJob>) this.activeJobs.values()) {
                switch(job.getState()) {
                    case Paused:
                    case Timeout:
                    case Failed:
                        if(job.priority < 25 && !force) {
                            continue;
                        }
                        job.setState(FetchResult.Scheduled, null);
                        synchronized(this.pendingJobs) {
                            this.pendingJobs.add(job);
                        }
                        break;
                    case Scheduled:
                        if(job.priority < 25 && !force) {
                            job.setState(FetchResult.Paused, null);
                            synchronized(this.pendingJobs) {
                                this.pendingJobs.remove(job);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        synchronized(this.pendingJobs) {
            this.pendingJobs.notifyAll();
        }
    }

    public final void dumpStats() {
        this.logStats();
    }

    /**
     * Builds a summary and one detail row per active job in sorted order; the fill percentage is
     * currentSize * 100 / maxSize, so 48 MB of 64 MB gives 75.
     */
    private synchronized void logStats() {
        SortedSet jobs = new TreeSet();
        jobs.addAll(this.activeJobs.values());
        Object[] summary = {Integer.valueOf(this.activeJobs.size()), this.paused ? "paused" : "active", Integer.valueOf(this.pendingJobs.size()), Integer.valueOf(this.unusedCounter), Integer.valueOf(this.entryCount), Long.valueOf(this.currentSize / 1024), Long.valueOf(this.maxSize / 1024), Long.valueOf(this.currentSize * 100 / this.maxSize)};
        int index = 0;
        for(CacheJob job : (SortedSet<CacheJob>) jobs) {
            Download entry = job.getEntry();
            // A job without an entry reports -1 for size, width and height.
            long size = entry == null ? -1L : entry.size;
            Object[] details = {Integer.valueOf(index), job.getState(), job.getProgress(), job.getPriority(), Long.valueOf(size), Integer.valueOf(entry == null ? -1 : entry.getWidth()), Integer.valueOf(entry == null ? -1 : entry.getHeight()), job.getUrl()};
            index++;
        }
    }
}
