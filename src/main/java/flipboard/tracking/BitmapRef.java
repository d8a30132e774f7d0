/*
 * Owns one bitmap's pixels and their share of the cache's byte budget. load decodes from the
 * reference's source, in this order: a part of another reference, a download file, then a
 * resource. A wrapped bitmap has none of these and cannot be reloaded. The cache changes refCount
 * under its own lock, while the pixel fields are guarded by this object's lock. free runs once,
 * after the count reaches zero, and releases the download or source this reference holds.
 */
package flipboard.tracking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A counted reference to a bitmap of the bitmap cache. Pixels come from a download, a resource or
 * a part of another reference, and are decoded again by load once they are gone; a wrapped bitmap
 * of the caller's is only held. Each reference handed out is released once.
 */
public final class BitmapRef {
    final BitmapCache cache;
    /**
     * Key in the cache's index for shared bitmaps; null for parts and wrapped bitmaps.
     */
    final String key;
    final CacheJob job;
    final int resId;
    final boolean scaleToScreen;
    /**
     * Set for a part made by downsample; the part keeps a count on it until it is freed.
     */
    final BitmapRef source;
    final Rect sourceRect;
    final float scale;
    Bitmap bitmap;
    /**
     * Whether the pixels are ours to recycle: false for a wrapped bitmap and for a part that is the
     * whole source.
     */
    boolean ownsPixels;
    /**
     * Bytes added to the cache's usedBytes for these pixels; 0 when the pixels are not owned.
     */
    int bytes;
    int refCount = 1;
    /**
     * Set once the reference is out of the cache's index, so the last unref frees it instead of
     * keeping it.
     */
    boolean evicted;
    boolean freed;
    int width;
    int height;
    private float brightness = -1.0F;

    BitmapRef(BitmapCache cache, String key, CacheJob job, int resId, boolean scaleToScreen, BitmapRef source, Rect sourceRect, float scale, Bitmap bitmap) {
        this.cache = cache;
        this.key = key;
        this.job = job;
        this.resId = resId;
        this.scaleToScreen = scaleToScreen;
        this.source = source;
        this.sourceRect = sourceRect;
        this.scale = scale;
        this.bitmap = bitmap;
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final synchronized boolean isLoaded() {
        return this.bitmap != null && !this.bitmap.isRecycled();
    }

    /**
     * Decodes the pixels again if they are gone; a failed decode leaves the reference unloaded.
     */
    public final synchronized void load() {
        // A freed reference never decodes again, even when asked.
        if (isLoaded() || this.freed) {
            return;
        }
        Bitmap loaded = null;
        boolean owned = true;
        if (this.source != null) {
            Bitmap whole = this.source.getBitmap();
            if (whole != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(this.scale, this.scale);
                // The rectangle must lie inside the source bitmap. Example: a rectangle of 200 by
                // 100 at scale 0.5 gives 100 by 50 pixels.
                loaded = Bitmap.createBitmap(whole, this.sourceRect.left, this.sourceRect.top, this.sourceRect.width(), this.sourceRect.height(), matrix, true);
                // createBitmap may return the source bitmap itself when nothing changes. Those
                // pixels then belong to the source and are neither counted nor recycled here.
                owned = loaded != whole;
            }
        } else if (this.job != null) {
            Download download = this.job.getEntry();
            if (download != null) {
                loaded = this.cache.decodeFile(download.getFile(), this.scaleToScreen);
            }
        } else if (this.resId != 0) {
            loaded = this.cache.decodeResource(this.resId);
        }
        if (loaded != null) {
            this.bitmap = loaded;
            this.ownsPixels = owned;
            this.width = loaded.getWidth();
            this.height = loaded.getHeight();
            this.bytes = owned ? loaded.getByteCount() : 0;
            this.cache.addBytes(this.bytes);
        }
    }

    /**
     * The pixels, decoded first when needed; null when they cannot be decoded.
     */
    public final synchronized Bitmap getBitmap() {
        load();
        // A failed decode can leave recycled pixels in the field, so isLoaded decides what is
        // returned.
        return isLoaded() ? this.bitmap : null;
    }

    public final boolean hasAlpha() {
        Bitmap b = getBitmap();
        return b != null && b.hasAlpha();
    }

    public final synchronized void draw(Canvas canvas, Rect src, RectF dst, Paint paint) {
        if (isLoaded()) {
            canvas.drawBitmap(this.bitmap, src, dst, paint);
        }
    }

    /**
     * Takes the part src of the bitmap, scaled by scale, as a new reference. The new reference takes
     * over the caller's reference to this one and releases it when it is released itself.
     */
    public final BitmapRef downsample(Rect src, float scale) {
        // The part has no key and so is not in the cache's index; it is freed as soon as its count
        // reaches zero.
        BitmapRef part = new BitmapRef(this.cache, null, null, 0, false, this, new Rect(src), scale, null);
        // The size is set before load so callers can lay out even when decoding fails. Example: a
        // 300 by 200 region at 0.5 gives 150 by 100.
        part.width = Math.round(src.width() * scale);
        part.height = Math.round(src.height() * scale);
        part.load();
        return part;
    }

    /**
     * A new bitmap of the given size, owned by the caller.
     */
    public final Bitmap getScaledBitmap(int width, int height) {
        Bitmap b = getBitmap();
        if (b == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(b, width, height, true);
        // When no scaling is needed the same bitmap comes back, so a copy is made; the caller
        // never receives the cached pixels to recycle.
        return scaled == b ? b.copy(b.getConfig(), false) : scaled;
    }

    /**
     * Mean luminance from 0 (black) to 1 (white), sampled on a 16 by 16 grid and kept.
     */
    public final synchronized float getBrightness() {
        if (this.brightness < 0.0F) {
            Bitmap b = getBitmap();
            if (b == null) {
                // An undecodable bitmap reports 0 without keeping it, so a later call tries again.
                return 0.0F;
            }
            float sum = 0.0F;
            int count = 0;
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    // Grid positions run from 0 to width-1. For a width of 101, x=15 reads column
                    // 15*100/15 = 100.
                    int pixel = b.getPixel(x * (b.getWidth() - 1) / 15, y * (b.getHeight() - 1) / 15);
                    // Each pixel's weighted luminance is scaled to 0..1 by dividing by 255.
                    sum += (0.299F * Color.red(pixel) + 0.587F * Color.green(pixel) + 0.114F * Color.blue(pixel)) / 255.0F;
                    count++;
                }
            }
            this.brightness = sum / count;
        }
        return this.brightness;
    }

    public final void release() {
        this.cache.unref(this);
    }

    /**
     * Drops the pixels and what they came from; runs once, when the last reference is gone.
     */
    final void free() {
        synchronized (this) {
            if (this.freed) {
                return;
            }
            this.freed = true;
            // Pixels borrowed from a source or wrapped from the caller are dropped but not
            // recycled.
            if (this.bitmap != null && this.ownsPixels) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
            this.cache.addBytes(-this.bytes);
            this.bytes = 0;
        }
        // The download and the source are released outside this lock, because their release goes
        // back through the cache.
        if (this.job != null) {
            this.job.release();
        }
        if (this.source != null) {
            this.source.release();
        }
    }

    @Override
    public final String toString() {
        String from = this.key != null ? this.key : this.source != null ? "part of " + this.source : "bitmap";
        return "BitmapRef[" + from + ", " + this.width + "x" + this.height + ", refs=" + this.refCount + (isLoaded() ? "" : ", unloaded") + "]";
    }
}
