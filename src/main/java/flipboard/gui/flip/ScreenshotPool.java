/*
 * Turns views into bitmaps wrapped in CoverImage objects. A small pool of preallocated bitmaps at
 * one screen size lets full-size captures avoid fresh allocations. create sets the shared
 * instance, and the pool is filled at construction and on resize. capture takes a pooled bitmap or
 * allocates a new one, and recycle either returns it to the pool or releases it. Pool access is
 * guarded by locking bitmapPool, which also guards the byte counters.
 */
package flipboard.gui.flip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.gui.TileContainer;
import flipboard.gui.item.FlipMagView;
import flipboard.tracking.BitmapCache;
import flipboard.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public final class ScreenshotPool {
    /**
     * Null until create is called, and each later create call replaces it.
     */
    public static ScreenshotPool instance;
    public final int poolSize;
    /** This is used to avoid memory alloc/dealloc by reusing bitmap objects. */
    private final LinkedList bitmapPool;
    private int width;
    private int height;
    private static Logger2 log = Logger2.create("Screenshot creator");
    /**
     * A running estimate of bitmap bytes handed out, at four bytes per ARGB_8888 pixel; peakBytes
     * keeps the highest value reached.
     */
    private int allocatedBytes;
    private int peakBytes;

    public static void create(int width, int height) {
        instance = new ScreenshotPool(width, height);
    }

    private ScreenshotPool(int width, int height) {
        this.width = width;
        // For example, an odd width of 1081 becomes 1082, and the height is rounded the same way
        // below.
        if (this.width % 2 != 0) {
            // Round up to an even size
            this.width += 1;
        }

        this.height = height;
        if (this.height % 2 != 0) {
            // Round up to an even size
            this.height += 1;
        }

        // Devices whose maximum heap is below this fixed limit keep one pooled bitmap, and all
        // others keep two.
        if (Runtime.getRuntime().maxMemory() < 66060288L) {
            // Low-memory devices pool a single bitmap
            poolSize = 1;
        } else {
            poolSize = 2;
        }

        this.bitmapPool = new LinkedList();
        fillPool();
    }

    /**
     * Only a size change does any work: every pooled bitmap is released and the pool is refilled
     * at the new size. This happens under one lock, so capture cannot poll a stale bitmap in the
     * meantime.
     */
    public final void resize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            synchronized (bitmapPool) {
                while (!bitmapPool.isEmpty()) {
                    BitmapCache.release((Bitmap)bitmapPool.remove());
                }
                fillPool();
            }
        }
    }

    private void fillPool() {
        synchronized (bitmapPool) {
            for (int i=0; i<poolSize; i++) {
                bitmapPool.add(BitmapCache.instance.allocate(width, height, Bitmap.Config.ARGB_8888));
                // For example, a 1080 x 1920 pool adds 8,294,400 bytes per bitmap.
                allocatedBytes += width*height*4;
                peakBytes = Math.max(peakBytes, allocatedBytes);
            }
        }
    }

    public final boolean hasBitmap() {
        return bitmapPool.peek() != null;
    }

    public final CoverImage capture(View view) {
        // Handle the case when the view has no size yet
        if (view.getHeight() == 0 || view.getWidth() == 0) {
            log.info("Creating a screenshot from a view width no height or width. Shouldn't happen. Doing a layout myself to fix it", new Object[0]);
            // Forces an exact measure and layout at the pool size, so the view then matches the
            // pool and takes the pooled path.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }

        boolean reuse = false;
        Bitmap bitmap = null;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        // Reuse a pooled bitmap when the view matches the pool size
        if (view.getHeight() == height && view.getWidth() == width) {
            synchronized (bitmapPool) {
                bitmap = (Bitmap) bitmapPool.poll();
            }

            // A view of exactly the pool size with an empty pool gets null instead of a newly
            // allocated bitmap, so callers must check the result.
            if (bitmap == null) {
                return null;
            }
        }
        
        int w = view.getWidth();
        int h = view.getHeight();

        // Reached only for views whose size differs from the pool size.
        if (bitmap == null) {
            // Slow path, allocate a bitmap sized for the view, including the edit icon of tile containers

            if (view instanceof TileContainer) {
                TileContainer container = (TileContainer) view;
                View editIcon = container.getEditIcon();
                container.getEditIconOnScaledDrawing();
                // The bitmap grows by the edit icon's size; for example, a 301 x 200 container
                // with a 24 x 24 icon needs 325 x 224, which becomes 326 wide after rounding.
                w += editIcon.getWidth();
                h += editIcon.getHeight();
            }

            // Keep the width even
            if (w % 2 != 0) {
                w += 1;
            }

            bitmap = BitmapCache.instance.allocate(w,h, conf);
            synchronized (bitmapPool) {
                allocatedBytes += w*h*4;
                peakBytes = Math.max(peakBytes, allocatedBytes);
            }
        } else {
            // Only pooled bitmaps are marked reusable, and recycle relies on this flag to return
            // them to the pool.
            reuse = true;
        }

        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            // The OR of the two scroll offsets is non-zero when either offset is, and the
            // translation shifts the scrolled content back to the bitmap origin.
            if ((view.getScrollX() | view.getScrollY()) != 0) {
                c.translate(-view.getScrollX(), -view.getScrollY());
            }
            // Each special view type is drawn through its own method, and any other view uses the
            // standard draw.
            if (view instanceof CollapsibleView) {
                ((CollapsibleView) view).content.draw(c);
            } else if (view instanceof TileContainer) {
                ((TileContainer) view).drawScaled(c);
            } else if (view instanceof FlipMagView) {
                FlipMagView fmv = (FlipMagView) view;
                fmv.drawView(c);
            } else {
                view.draw(c);
            }
        }

        return new CoverImage(bitmap, reuse);
    }

    public static void saveJpeg(final Bitmap b, final File file) {
        try {
            final FileOutputStream stream = new FileOutputStream(file);
            try {
                // Quality is 75. The stream is closed even if compress throws, and an IOException
                // is logged rather than passed on.
                b.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Logger2.main.error(e);
        }
    }

    public final void recycle(CoverImage coverImage) {
        // Pooling or drawing into a recycled bitmap is not allowed, so the call fails fast.
        if (coverImage.bitmap.isRecycled()) {
            throw new IllegalArgumentException("Don't add recycled bitmaps");
        }

        // A bitmap goes back to the pool only if it came from it, the pool has room, and its size
        // still matches the current pool size; after a resize, old bitmaps fail this check.
        if (coverImage.reusable && bitmapPool.size() < poolSize
                && coverImage.bitmap.getWidth() == width && coverImage.bitmap.getHeight() == height) {
            if (! coverImage.reusable) {
                Logger2.main.info("Bitmap wants to be reused, but there are enough bitmaps in the pool already. This is not supposed to happen, deallocating the bitmap.", new Object[0]);
            }

            synchronized (bitmapPool) {
                bitmapPool.add(coverImage.bitmap);
            }
        } else {
            synchronized (bitmapPool) {
                // Released bitmaps leave the byte estimate; for example, a 326 x 224 bitmap
                // subtracts 292,096.
                allocatedBytes -= coverImage.bitmap.getWidth() * coverImage.bitmap.getHeight()*4;
            }

            BitmapCache.release(coverImage.bitmap);
        }
    }
}
