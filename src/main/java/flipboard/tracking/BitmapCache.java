/*
 * Keeps one shared BitmapRef per key in an access-ordered index, so repeated requests for the same
 * download or resource reuse the decoded pixels. Each request raises the reference's count and
 * unref lowers it. A shared reference at zero stays indexed until trim frees it, least recently
 * used first, to keep usedBytes within maxBytes. usedBytes is a running sum that BitmapRef and
 * allocate update through addBytes. The cache's lock guards the index and the counts, while pixels
 * are decoded and freed outside it, and decoding purges and retries once when memory runs out.
 */
package flipboard.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes, scales and recycles bitmaps. Bitmaps of downloads and resources are shared through an
 * index; one that nobody holds keeps its pixels for reuse until the memory budget needs them.
 */
public final class BitmapCache {
    /**
     * Set by the constructor, so the static release can update the byte count of the last cache
     * made.
     */
    public static BitmapCache instance;
    static final Logger2 log = Logger2.getLogger("bitmaps");

    final Context context;
    /**
     * Shared references by key, least recently used first.
     */
    final LinkedHashMap<String, BitmapRef> refs = new LinkedHashMap<String, BitmapRef>(64, 0.75F, true);
    /**
     * A quarter of the heap for bitmap pixels.
     */
    final long maxBytes;
    /**
     * Bytes of pixels counted against maxBytes; this can exceed maxBytes while every bitmap is
     * held, because trim frees only unheld ones.
     */
    long usedBytes;
    private ExecutorService worker;

    public BitmapCache(Context context) {
        instance = this;
        this.context = context;
        this.maxBytes = Runtime.getRuntime().maxMemory() / 4;
    }

    /**
     * Starts the background thread that submitted work runs on.
     */
    public final void init() {
        this.worker = Executors.newSingleThreadExecutor();
    }

    public final void submit(Runnable task) {
        // Requires init to have run; tasks run one at a time, in submit order.
        this.worker.execute(task);
    }

    /**
     * The bitmap of a ready download, which the caller keeps holding; the reference holds the
     * download too, so its file stays while the bitmap may be decoded again. scaleToScreen decodes
     * large images at a reduced size. Null when the file cannot be decoded.
     */
    public final BitmapRef getBitmap(CacheJob job, boolean scaleToScreen) {
        // DownloadCache.get gives a new counted hold on the job. load either keeps that hold in a
        // new reference or releases it when a shared reference already exists.
        return load(DownloadCache.instance.get(job.getUrl()), scaleToScreen);
    }

    /**
     * Like getBitmap, but takes over the caller's reference to the download.
     */
    public final BitmapRef load(CacheJob job) {
        return load(job, true);
    }

    private BitmapRef load(CacheJob job, boolean scaleToScreen) {
        // The mode is part of the key, so a screen-sized decode and a full-size decode of the same
        // url are separate entries.
        String key = (scaleToScreen ? "screen:" : "full:") + job.getUrl();
        BitmapRef ref;
        boolean shared;
        synchronized (this) {
            ref = this.refs.get(key);
            shared = ref != null;
            if (shared) {
                ref.refCount++;
            } else {
                ref = new BitmapRef(this, key, job, 0, scaleToScreen, null, null, 1.0F, null);
                this.refs.put(key, ref);
            }
        }
        if (shared) {
            // the shared reference already holds the download
            job.release();
        }
        // Decoding happens here, outside the cache lock, so other lookups go on while a file
        // decodes; concurrent loads of one reference wait on its own lock.
        return loaded(ref);
    }

    /**
     * The bitmap of a drawable resource.
     */
    public final BitmapRef get(int resId) {
        String key = "res:" + resId;
        BitmapRef ref;
        synchronized (this) {
            ref = this.refs.get(key);
            if (ref != null) {
                ref.refCount++;
            } else {
                ref = new BitmapRef(this, key, null, resId, false, null, null, 1.0F, null);
                this.refs.put(key, ref);
            }
        }
        return loaded(ref);
    }

    /**
     * Wraps a bitmap of the caller's; it is never recycled here.
     */
    public final BitmapRef fromBitmap(Bitmap bitmap) {
        // A wrapped bitmap has no key, so it never enters the index. Once its count drops to zero
        // it is freed without being recycled, because ownsPixels stays false.
        return bitmap == null ? null : new BitmapRef(this, null, null, 0, false, null, null, 1.0F, bitmap);
    }

    private BitmapRef loaded(BitmapRef ref) {
        ref.load();
        if (!ref.isLoaded()) {
            // dropped from the index, so the next request decodes again
            release(ref);
            // Hands back the count taken for this caller, which frees the reference once no one
            // else holds it.
            ref.release();
            return null;
        }
        return ref;
    }

    public final BitmapRef retain(BitmapRef ref) {
        synchronized (this) {
            ref.refCount++;
        }
        return ref;
    }

    /**
     * Takes the reference out of the index, so its pixels go as soon as the last holder releases
     * it instead of being kept for reuse.
     */
    public final void release(BitmapRef ref) {
        boolean free;
        synchronized (this) {
            ref.evicted = true;
            // The identity check keeps a newer reference that has since taken the same key.
            if (ref.key != null && this.refs.get(ref.key) == ref) {
                this.refs.remove(ref.key);
            }
            // With holders left, free waits for the last unref; evicted, now set, makes that unref
            // free the reference instead of keeping it.
            free = ref.refCount <= 0;
        }
        if (free) {
            ref.free();
        }
    }

    /**
     * Recycles a bitmap from allocate.
     */
    public static void release(Bitmap bitmap) {
        if (instance != null) {
            instance.addBytes(-bitmap.getByteCount());
        }
        bitmap.recycle();
    }

    final void unref(BitmapRef ref) {
        boolean unused;
        boolean free;
        synchronized (this) {
            // An extra release is logged and ignored rather than pushing the count below zero.
            if (ref.refCount <= 0) {
                log.error(new RuntimeException("refcount error: " + ref.key));
                return;
            }
            unused = --ref.refCount == 0;
            // Shared references stay in the index for reuse; the others go at once.
            free = unused && (ref.key == null || ref.evicted);
        }
        if (free) {
            ref.free();
        } else if (unused) {
            // A shared bitmap that has become unheld can leave the cache over budget, so trim runs
            // now.
            trim(this.maxBytes);
        }
    }

    /**
     * A new bitmap counted against the budget, made after room is reserved for it.
     */
    public final Bitmap allocate(int width, int height, Bitmap.Config config) {
        // Example: a 100 by 50 bitmap at 4 bytes per pixel reserves 20,000 bytes before it is
        // made.
        reserve(width * height * AndroidUtil.bytesPerPixel(config));
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // After an out-of-memory error every unheld bitmap is freed and creation is tried once
            // more; a second failure is thrown to the caller.
            purge();
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        addBytes(bitmap.getByteCount());
        return bitmap;
    }

    /**
     * Frees bitmaps nobody holds until the given number of bytes fits in the budget.
     */
    public final void reserve(int bytes) {
        // Example: with a 64 MB budget, reserving 4 MB trims until at most 60 MB is in use, or
        // until no unheld bitmap is left.
        trim(this.maxBytes - bytes);
    }

    /**
     * Frees every bitmap nobody holds.
     */
    public final void purge() {
        trim(0L);
    }

    public final void collectGarbage() {
        System.gc();
        Runtime runtime = Runtime.getRuntime();
        log.info("heap: used=%,d, max=%,d, bitmaps=%,d", Long.valueOf(runtime.totalMemory() - runtime.freeMemory()), Long.valueOf(runtime.maxMemory()), Long.valueOf(this.usedBytes));
    }

    public final void dump() {
        List<BitmapRef> shared;
        synchronized (this) {
            shared = new ArrayList<BitmapRef>(this.refs.values());
        }
        log.info("bitmaps: %d shared, %,d of %,d bytes", Integer.valueOf(shared.size()), Long.valueOf(this.usedBytes), Long.valueOf(this.maxBytes));
        for (BitmapRef ref : shared) {
            log.info("  %s", ref);
        }
    }

    private void trim(long goal) {
        List<BitmapRef> unused = new ArrayList<BitmapRef>();
        synchronized (this) {
            // A local running total decides when to stop, because usedBytes drops only when free
            // runs after the lock is left.
            long bytes = this.usedBytes;
            Iterator<BitmapRef> it = this.refs.values().iterator();
            while (bytes > goal && it.hasNext()) {
                BitmapRef ref = it.next();
                // Held bitmaps are skipped. The walk goes from the least recently requested entry
                // onward and stops once the total reaches the goal.
                if (ref.refCount <= 0) {
                    it.remove();
                    ref.evicted = true;
                    bytes -= ref.bytes;
                    unused.add(ref);
                }
            }
        }
        // Freed outside the cache lock, since free takes the reference's lock and releases
        // downloads and sources.
        for (BitmapRef ref : unused) {
            ref.free();
        }
    }

    final synchronized void addBytes(long bytes) {
        this.usedBytes += bytes;
    }

    final Bitmap decodeFile(File file, boolean scaleToScreen) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (scaleToScreen) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            int limit = Math.max(metrics.widthPixels, metrics.heightPixels);
            // halves the size while the longer side stays at least the screen's longer side
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // Example: on a 1080 by 1920 screen the limit is 1920. An image 8000 pixels long goes
            // to sample 2, then 4, giving 2000 pixels, and stops because 8000/8 is under 1920. A
            // limit of 0 keeps sample 1.
            while (limit > 0 && longer / (sample * 2) >= limit) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            purge();
            try {
                // The retry keeps the same sample size.
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (OutOfMemoryError again) {
                log.error(again);
                return null;
            }
        }
    }

    final Bitmap decodeResource(int resId) {
        try {
            return BitmapFactory.decodeResource(this.context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            purge();
            try {
                return BitmapFactory.decodeResource(this.context.getResources(), resId);
            } catch (OutOfMemoryError again) {
                log.error(again);
                return null;
            }
        }
    }
}
