/*
 * Plain holder of a screenshot bitmap and its pool flag; both fields are final and are set only in
 * the constructor.
 */
package flipboard.gui.flip;

import android.graphics.Bitmap;

/**
 * A screenshot of a view, as ScreenshotPool captures it. reusable tells whether the bitmap came
 * from the pool, so recycle may put it back there.
 */
public final class CoverImage {
    public final Bitmap bitmap;
    final boolean reusable;

    public CoverImage(Bitmap bitmap, boolean reusable) {
        this.bitmap = bitmap;
        this.reusable = reusable;
    }
}
