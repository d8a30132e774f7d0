/*
 * Displays a BitmapRef inside its padding. In FILL mode it crops the image to fill the area around
 * a focus point, and in FIT mode it letterboxes the image to fit. setImage stores the source ref
 * and calls loadIfVisible, which submits an ApplyBitmapRunnable to BitmapCache when the stored
 * visibility value is in range. prepareDisplay runs from onDraw or through prepareDisplayOf; it
 * computes srcRect, dstRect and cropRect and may cut a smaller copy into scaledBitmap, which
 * onDraw draws with the shared paint. notifyLoaded posts a SetBitmapRunnable at most once until
 * setImage installs a different ref. Most state is read and written under the instance lock, and a
 * layout change drops scaledBitmap so it is rebuilt for the new size.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import flipboard.app.StyleableAttrs;
import flipboard.tracking.BitmapCache;
import flipboard.tracking.BitmapRef;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

public class FLBitmapView extends ContainerView implements StateListener {
    public static Logger2 LOG = Logger2.forTag("image");
    /**
     * Focus point as fractions of the source width and height. FILL cropping centres its window on
     * this point, clamped so the window stays inside the source; (0.5, 0.3) keeps the horizontal
     * centre and a point 30% down from the top.
     */
    static final PointF defaultFocus = new PointF(0.5f, 0.3f);
    /**
     * Bitmap filtering and dithering
     */
    static final Paint paint = new Paint();
    static {
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }
    /**
     * Source ref set by setImage and released when replaced or on detach; prepareDisplay may swap
     * it for the ref returned by BitmapCache.retain.
     */
    BitmapRef bitmap;
    /**
     * Ref that onDraw actually draws: either a cut copy of the source or a retained ref to the
     * source itself. Null means prepareDisplay has not yet run for the current image and size.
     */
    BitmapRef scaledBitmap;
    /**
     * Region of scaledBitmap to draw; prepareDisplay sets it together with dstRect, the
     * view-coordinate rectangle it is drawn into.
     */
    private Rect srcRect;
    private RectF dstRect;
    /**
     * Where the whole source image lands in view coordinates, including the parts FILL cuts off;
     * for FIT it equals dstRect.
     */
    private RectF cropRect;
    private Drawable overlay;
    private Matrix matrix;
    private PointF focus;
    /**
     * Size that onMeasure uses in place of getIntrinsicSize; setImage fills it from the bitmap
     * when none is given.
     */
    private Point naturalSize;
    /**
     * Set once a SetBitmapRunnable has been posted for the current image, so notifyLoaded posts
     * only once; setImage clears it.
     */
    private boolean drawPosted;
    private boolean reloadRequested;
    private boolean fadeInPending;

    private ScaleType scaleType = ScaleType.FILL;
    private boolean downsampleEnabled = true;
    /**
     * Set from findRootContainer or onStateChanged. Integer.MIN_VALUE while detached, which lies
     * outside the -4..6 range that loadIfVisible accepts, so no load is submitted.
     */
    protected int visibility = Integer.MIN_VALUE;
    private Drawable placeholder;

    public FLBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The first entry of bitmapViewAttrs is the drawable that onDraw shows until the image is
        // loaded.
        placeholder = context.obtainStyledAttributes(attrs, StyleableAttrs.bitmapViewAttrs).getDrawable(0);
    }

    public FLBitmapView(Context context) {
        this(context, null);
    }

    /**
     * Makes onDraw load an unloaded scaledBitmap synchronously. Nothing shown here clears the
     * flag, so it applies to every later draw.
     */
    public final void requestReload() {
        reloadRequested = true;
    }

    public final void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public final ScaleType getScaling() {
        return scaleType;
    }

    public final void disableDownsample() {
        downsampleEnabled = false;
    }

    public final boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    /**
     * Intrinsic size of this view, before scaling
     *
     * @return intrinsic size of this view, before attempting to scale
     */
    protected Point getIntrinsicSize() {
        // Subclasses may override this. Null, like a zero side, makes onMeasure treat the view as
        // having no intrinsic size.
        return null;
    }

    public final synchronized void setImageMatrix(Matrix matrix) {
        // An identity matrix changes nothing, so it is stored as null and onDraw skips the canvas
        // transform.
        if (matrix != null && matrix.isIdentity()) {
            matrix = null;
        }

        // Invalidates only when the matrix differs by value. Storing a copy keeps later edits to
        // the caller's matrix from reaching the view.
        if (this.matrix != matrix && (this.matrix == null || matrix == null || !this.matrix.equals(matrix))) {
            this.matrix = matrix != null ? new Matrix(matrix) : null;
            postInvalidate();
        }
    }

    public final RectF getCropRect() {
        return cropRect;
    }

    public final void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        invalidate();
    }

    /**
     * The picture shown now, or null while none is loaded.
     */
    public final synchronized Drawable getImageDrawable() {
        // Wraps the unscaled source, not scaledBitmap, in a new drawable on each call.
        return bitmap != null && bitmap.isLoaded() ? new BitmapDrawable(getResources(), bitmap.getBitmap()) : null;
    }

    public final Drawable getPlaceholder() {
        return placeholder;
    }

    public final synchronized void setOverlay(Drawable overlay) {
        if (this.overlay != overlay) {
            this.overlay = overlay;
            postInvalidate();
        }
    }

    public void clearImage() {
        setImage(null, null, null);
    }

    public final void setImageResource(int resId) {
        setImage(BitmapCache.instance.get(resId), null, null);
    }

    public final void setImageBitmap(Bitmap bitmap) {
        setImage(BitmapCache.instance.fromBitmap(bitmap), null, null);
    }

    public final synchronized void setImage(BitmapRef bitmap, PointF focus, Point naturalSize) {
        // Passing the ref already held is a no-op, so its load state and posted draw are kept.
        if (this.bitmap != bitmap) {
            if (this.bitmap != null) {
                this.bitmap.release();
                this.bitmap = null;
            }
            // The scaled copy came from the old source, so it is dropped together with it.
            if (scaledBitmap != null) {
                scaledBitmap.release();
                scaledBitmap = null;
            }

            this.bitmap = bitmap;
            this.focus = focus != null ? focus : defaultFocus;
            // Without a given size, the bitmap's own dimensions become the natural size. A null
            // bitmap keeps a null size, so onMeasure falls back to getIntrinsicSize.
            this.naturalSize = naturalSize != null || bitmap == null ? naturalSize : new Point(bitmap.getWidth(), bitmap.getHeight());
            // Lets notifyLoaded post again for the new image.
            this.drawPosted = false;
            loadIfVisible();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //figure out width and height of the target size from padding
        int extraContentWidth = getPaddingLeft() + getPaddingRight();
        int extraContentHeight = getPaddingTop() + getPaddingBottom();
        Point natural = naturalSize == null ? getIntrinsicSize() : naturalSize;
        // A missing size or a zero side would make the ratio below meaningless, so such views only
        // take their padding on unconstrained sides.
        if (natural == null || natural.x == 0 || natural.y == 0) {
            //view has no intrinsic size
            switch (widthMode) {
                case MeasureSpec.UNSPECIFIED:
                    widthSize = extraContentWidth;
                    break;
                case MeasureSpec.EXACTLY:
                    break;
                case MeasureSpec.AT_MOST:
                    break;
            }
            switch (heightMode) {
                case MeasureSpec.UNSPECIFIED:
                    heightSize = extraContentHeight;
                    break;
                case MeasureSpec.EXACTLY:
                    break;
                case MeasureSpec.AT_MOST:
                    break;
            }
        } else {
            //view has an intrinsic size
            int intrinsicWidth = natural.x;
            int intrinsicHeight = natural.y;
            float intrinsicRatio = intrinsicWidth / (float) intrinsicHeight;
            // FILL crops to whatever size the parent gives, so the intrinsic size only matters on
            // an unconstrained side.
            if (scaleType == ScaleType.FILL) {
                //hint measured view size according to view layout parameter, no matter what the intrinsic size is
                switch (widthMode) {
                    case MeasureSpec.UNSPECIFIED:
                        widthSize = intrinsicWidth + extraContentWidth;
                        break;
                    case MeasureSpec.EXACTLY:
                        break;
                    case MeasureSpec.AT_MOST:
                        break;
                }
                switch (heightMode) {
                    case MeasureSpec.UNSPECIFIED:
                        heightSize = intrinsicHeight + extraContentHeight;
                        break;
                    case MeasureSpec.EXACTLY:
                        break;
                    case MeasureSpec.AT_MOST:
                        break;
                }
            } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
                //use bitmap size and padding
                heightSize = intrinsicHeight + extraContentHeight;
                widthSize = intrinsicWidth + extraContentWidth;
            } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                //shrink the side that exceeds the intrinsic ratio
                if (widthSize / (float) heightSize < intrinsicRatio) {
                    // Example: AT_MOST 400x400 with an 800x400 image gives a ratio of 2. Since
                    // 400/400 = 1 < 2, the height becomes 400 / 2 = 200 and the view measures
                    // 400x200.
                    heightSize = (int) (widthSize / intrinsicRatio);
                } else {
                    widthSize = (int) (heightSize * intrinsicRatio);
                }
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST && intrinsicRatio != 0.0f) {
                //scale down to fit in height
                heightSize = Math.min(heightSize, (int) (widthSize / intrinsicRatio));
            } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY && intrinsicRatio != 0.0f) {
                //scale down to fit in width
                widthSize = Math.min(widthSize, (int) (heightSize * intrinsicRatio));
            } else {
                // Remaining cases are both sides EXACTLY, or one side UNSPECIFIED with the other
                // constrained. AT_MOST sides are capped at the intrinsic size plus padding, and
                // then an UNSPECIFIED side follows the image ratio of the other side's content.
                if (widthMode == MeasureSpec.AT_MOST) {
                    //simply reduce width size to fit in width
                    widthSize = Math.min(widthSize, intrinsicWidth + extraContentWidth);
                }
                if (heightMode == MeasureSpec.AT_MOST) {
                    //simply reduce height size to fit in height
                    heightSize = Math.min(heightSize, intrinsicHeight + extraContentHeight);
                }
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    //simply widthSize to scale with intrinsic ratio
                    widthSize = extraContentWidth + (heightSize - extraContentHeight) * intrinsicWidth / intrinsicHeight;
                }
                // Example: width EXACTLY 300, padding 10 on every side and a 400x200 image give a
                // height of 20 + 280 * 200 / 400 = 160.
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    //simply increase heightSize to scale with intrinsic ratio
                    heightSize = extraContentHeight + (widthSize - extraContentWidth) * intrinsicHeight / intrinsicWidth;
                }
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The scaled copy was cut for the old size, so a size change drops it and the next draw
        // rebuilds it.
        if (changed && scaledBitmap != null) {
            scaledBitmap.release();
            scaledBitmap = null;
        }
        if (changed && bitmap != null) {
            // Refreshes the visibility value and, if the host activity is active, runs
            // loadIfVisible for the new size.
            onStateChanged(AndroidUtil.isHostActivityActive(this), findRootContainer());
        }
    }

    @Override
    protected synchronized void onAttachedToWindow() {
        // Gives loadIfVisible a visibility value once attached; detaching resets it to the
        // sentinel.
        visibility = findRootContainer();
        super.onAttachedToWindow();
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The view returns to the detached sentinel, and both refs are released and cleared, so
        // after reattaching nothing shows until setImage is called again.
        visibility = Integer.MIN_VALUE;
        if (scaledBitmap != null) {
            BitmapCache.instance.release(scaledBitmap);
            scaledBitmap.release();
            scaledBitmap = null;
        }
        if (bitmap != null) {
            BitmapCache.instance.release(bitmap);
            bitmap.release();
            bitmap = null;
        }
    }

    @Override
    public synchronized void onStateChanged(boolean activityActive, int visibility) {
        this.visibility = visibility;

        // While the activity is inactive only the value is stored; a later state change or draw
        // requests the load.
        if (activityActive) {
            loadIfVisible();
        }
    }

    private synchronized BitmapRef prepareDisplay() {
        // Returns an already prepared scaledBitmap as is; with no source it returns null.
        if (bitmap == null || scaledBitmap != null) {
            return scaledBitmap;
        }

        final int dstWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        final int dstHeight = getHeight() - (getPaddingTop() + getPaddingBottom());
        // Before layout, or when padding takes up the whole view, nothing is prepared and the next
        // draw tries again.
        if (dstWidth <= 0 || dstHeight <= 0) {
            return scaledBitmap;
        }

        final int sourceWidth = bitmap.getWidth();
        final int sourceHeight = bitmap.getHeight();

        // Starts from the whole source drawn into the padded content box; the scale type then
        // narrows one of the two rectangles.
        srcRect = new Rect(0, 0, sourceWidth, sourceHeight);
        dstRect = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + dstWidth, getPaddingTop() + dstHeight);
        switch (scaleType) {
            case FILL:
                // If the source is wider than the box, the full height is kept and a window of the
                // box's aspect is taken around focus.x. Example: 1000x500 into 200x200 gives
                // scaledWidth 500 and left = min(500, 0.5*1000 - 250) = 250, so srcRect spans
                // 250..750 and cropRect spans -100..300.
                if (sourceWidth / (float) sourceHeight > dstWidth / (float) dstHeight) {
                    int scaledWidth = sourceHeight * dstWidth / dstHeight;
                    int scaledLeft = (int) Math.max(0, Math.min(sourceWidth - scaledWidth, focus.x * sourceWidth - scaledWidth / 2.0f));
                    srcRect = new Rect(scaledLeft, 0, scaledLeft + scaledWidth, sourceHeight);
                    cropRect = new RectF(-srcRect.left * dstHeight / sourceHeight, getPaddingTop(), (sourceWidth - srcRect.left) * dstHeight / sourceHeight, dstHeight + getPaddingTop());
                } else {
                    // If the source is taller than the box, the full width is kept and the window
                    // is taken vertically around focus.y.
                    int scaledHeight = dstHeight * sourceWidth / dstWidth;
                    int scaledTop = (int) Math.max(0, Math.min(sourceHeight - scaledHeight, focus.y * sourceHeight - scaledHeight / 2.0f));
                    srcRect = new Rect(0, scaledTop, sourceWidth, scaledTop + scaledHeight);
                    cropRect = new RectF(getPaddingLeft(), -srcRect.top * dstWidth / sourceWidth, getPaddingLeft() + dstWidth, (sourceHeight - srcRect.top) * dstWidth / sourceWidth);
                }
                break;
            case FIT:
                // A source narrower than the box is scaled to the box height and centred
                // horizontally; otherwise it is scaled to the width and centred vertically.
                // Example: 400x200 into 300x300 scales by 0.75 to 300x150, with top = (300 - 150)
                // / 2 = 75.
                if (sourceWidth / (float) sourceHeight < dstWidth / (float) dstHeight) {
                    float scale = dstHeight / (float) sourceHeight;
                    int scaledLeft = (int) ((dstWidth - (int) (sourceWidth * scale)) / 2);
                    dstRect = new RectF(scaledLeft, getPaddingTop(), scaledLeft + sourceWidth * scale, dstHeight + getPaddingTop());
                } else {
                    float scale = dstWidth / (float) sourceWidth;
                    int scaledTop = (int) ((dstHeight - (int) (sourceHeight * scale)) / 2);
                    dstRect = new RectF(getPaddingLeft(), scaledTop, dstWidth + getPaddingLeft(), scaledTop + scale * sourceHeight);
                }
                cropRect = new RectF(dstRect);
                break;
        }

        if (downsampleEnabled) {
            // Without hardware acceleration, a source region wider than its target is cut and
            // shrunk once into a new bitmap, and srcRect becomes that bitmap's full bounds.
            if (srcRect.width() > dstRect.width() && !isHardwareAccelerated()) {
                //crop and scale down to the destination width
                bitmap = BitmapCache.instance.retain(bitmap);
                scaledBitmap = bitmap.downsample(srcRect, dstRect.width() / (float) srcRect.width());
                srcRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            } else if (srcRect.width() * srcRect.height() - dstRect.width() * dstRect.height() > 50000) {
                //crop only, keeping the source resolution
                bitmap = BitmapCache.instance.retain(bitmap);
                // Otherwise, if the region has over 50000 more pixels than the target, only the
                // crop is copied at full resolution. For example, a 500x500 region drawn into
                // 200x200 differs by 210000 pixels.
                scaledBitmap = bitmap.downsample(srcRect, 1.0f);
                srcRect = new Rect(0, 0, srcRect.width(), srcRect.height());
            }
        }

        // When no copy was made, the source itself is drawn through a retained ref.
        if (scaledBitmap == null) {
            scaledBitmap = BitmapCache.instance.retain(bitmap);
        }
        // Posts the source, not the scaled copy, if it is already loaded.
        notifyLoaded(bitmap);

        return scaledBitmap;
    }

    /** The display bitmap, scaled from the loaded one when not yet done. */
    static BitmapRef prepareDisplayOf(FLBitmapView view) {
        return view.prepareDisplay();
    }

    /**
     * Lets other classes in this package reach the private notifyLoaded.
     */
    static void notifyLoadedOf(FLBitmapView view, BitmapRef ref) {
        view.notifyLoaded(ref);
    }

    private synchronized void loadIfVisible() {
        // Submits a load only while the visibility value is in -4..6 and nothing loaded is ready
        // to draw. Otherwise it offers the current ref to notifyLoaded, which ignores null,
        // unloaded or already posted refs.
        if (visibility >= -4 && visibility <= 6 && (scaledBitmap == null || !scaledBitmap.isLoaded())) {
            BitmapCache.instance.submit(new ApplyBitmapRunnable(this));
        } else {
            notifyLoaded(scaledBitmap);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        try {
            // Runs on every draw because layout, detach or setImage may have cleared scaledBitmap.
            prepareDisplay();
            if (reloadRequested && scaledBitmap != null) {
                if (!scaledBitmap.isLoaded()) {
                    scaledBitmap.load();
                    notifyLoaded(scaledBitmap);
                }
            }

            // While a fade-in is pending, nothing is drawn until the image loads. If the
            // visibility value is then 0, a 200 ms alpha animation starts and this frame is
            // skipped.
            if (fadeInPending) {
                if (scaledBitmap != null && scaledBitmap.isLoaded()) {
                    fadeInPending = false;
                    if (visibility == 0) {
                        final AlphaAnimation anim = new AlphaAnimation(0, 1);
                        anim.setDuration(200);
                        startAnimation(anim);
                        return;
                    }
                } else {
                    return;
                }
            }

            // The background is drawn only where the bitmap may not cover the view: FIT
            // letterboxing, no loaded image, or transparent pixels.
            if (scaleType == ScaleType.FIT || scaledBitmap == null || !scaledBitmap.isLoaded() || scaledBitmap.hasAlpha()) {
                super.onDraw(canvas);
            }

            // Applies the image matrix after the canvas's current transform. The overlay below is
            // also drawn under it.
            if (matrix != null && !matrix.isIdentity()) {
                Matrix canvasMatrix = canvas.getMatrix();
                canvasMatrix.preConcat(matrix);
                canvas.setMatrix(canvasMatrix);
            }

            if (scaledBitmap != null && scaledBitmap.isLoaded()) {
                scaledBitmap.draw(canvas, srcRect, dstRect, paint);
            } else {
                // Until the image loads, the placeholder fills the whole view, ignoring padding,
                // and another load is requested.
                if (placeholder != null) {
                    placeholder.setBounds(0, 0, getWidth(), getHeight());
                    placeholder.draw(canvas);
                }
                if (scaledBitmap != null) {
                    loadIfVisible();
                }
            }

            // The overlay is drawn last, over the image or placeholder, across the whole view.
            if (overlay != null) {
                overlay.setBounds(0, 0, getWidth(), getHeight());
                overlay.draw(canvas);
            }
        } catch (RuntimeException e) {
            // Drawing a recycled bitmap is logged and that frame is dropped; any other runtime
            // error is rethrown.
            if (e.getMessage() != null && e.getMessage().contains("recycled bitmap")) {
                Logger2.main.e(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Posts the loaded bitmap to the UI thread, once per image
     */
    private synchronized void notifyLoaded(BitmapRef ref) {
        // Null or unloaded refs are ignored without setting drawPosted, so a later call can still
        // post.
        if (ref != null && ref.isLoaded() && !drawPosted) {
            drawPosted = true;
            post(new SetBitmapRunnable(this, ref));
        }
    }

    /**
     * Hook for subclasses, called when the bitmap may have changed
     */
    protected void onBitmapChanged(BitmapRef bitmap) {
    }

    @Override
    public boolean isOpaque() {
        // The image may leave parts of the view uncovered (FIT, alpha, placeholder), so views
        // behind it must still draw.
        return false;
    }

    @Override
    public void postInvalidate() {
        // A NullPointerException from posting is logged as a warning instead of reaching the
        // caller.
        try {
            super.postInvalidate();
        } catch (NullPointerException e) {
            Logger2.main.w(e);
        }
    }

    @Override
    public String getName2() {
        // Debug text: the scaled ref with its source and target rectangles, else the source ref,
        // else null.
        String bitmapName = null;
        if (scaledBitmap != null) {
            bitmapName = "scaled=" + String.valueOf(scaledBitmap) + ',' + "srcRect=" + StringUtil.format("[%d,%d,%dx%d]", srcRect.left, srcRect.top, srcRect
                    .width(), srcRect.height()) + ',' + "dstRect=" + StringUtil.format("[%f,%f,%fx%f]", dstRect.left, dstRect.top, dstRect
                    .width(), dstRect.height());
        } else if (bitmap != null) {
            bitmapName = "bitmap=" + bitmap;
        }
        return bitmapName;
    }


}
