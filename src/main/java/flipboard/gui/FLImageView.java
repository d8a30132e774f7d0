/*
 * Shows a remote image whose download is shared through DownloadCache. Each load takes a CacheJob
 * for the URL and attaches an ImageLoadListener to it, detaching and releasing both on URL change,
 * clear or detach, and rebuilding them on attach from the kept URL. Load results and state changes
 * come back through package-level static hooks that set the bitmap and the busy and failed flags.
 * Those flags post runnables that lazily create a busy indicator and a retry button, each wrapped
 * in its own FrameLayout, which onMeasure and onLayout size and place as fixed squares. Download
 * priority is recomputed from the visibility value on attach, retry and state change.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.CacheJob;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.FetchResult;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.ImageObserver;
import flipboard.model.FeedItem;

public class FLImageView extends FLBitmapView {
    private String imageUrl;
    private FeedItem imageSource;
    private PointF focusPoint;
    /**
     * Download job for the current URL; non-null whenever imageObserver is non-null, so removing
     * the observer before release never dereferences null.
     */
    CacheJob imageRequest;
    ImageObserver imageObserver;
    private BitmapCallback listener;
    boolean hasLoaded;
    private boolean busy;
    /**
     * When set, onLayout puts the busy indicator in the bottom-right corner instead of the centre.
     */
    private boolean busyAtEnd;
    private FLBusyView busyView;
    private boolean showButton;
    private FLImageButton retryButton;
    /**
     * Set by a user retry and cleared once a bitmap arrives or the load fails. While set, the
     * retry button stays hidden and an on-demand network gets top priority for visibility value 0.
     */
    private boolean retryRequested;

    public FLImageView(Context context) {
        this(context, null);
    }

    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets the busy indicator to the centred position for the next layout.
     */
    public final void prepareDisplay() {
        this.busyAtEnd = false;
    }

    /**
     * Pixel size of the source item, or null when there is no item or either dimension is not
     * positive.
     */
    @Override
    public final synchronized Point getIntrinsicSize() {
        Point point;
        if (this.imageSource == null || this.imageSource.width <= 0 || this.imageSource.height <= 0) {
            point = null;
        } else {
            point = new Point(this.imageSource.width, this.imageSource.height);
        }
        return point;
    }

    /**
     * Returns the source width-to-height ratio, e.g. 600x300 gives 2.0, falling back to 1.0 when
     * the size is unknown.
     */
    public final synchronized float loadIfVisible() {
        return (this.imageSource == null || this.imageSource.width <= 0 || this.imageSource.height <= 0) ? 1.0f : ((float) this.imageSource.width) / ((float) this.imageSource.height);
    }

    public final void setListener(BitmapCallback listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized void clearImage() {
        // The observer is detached before the job is released, so it gets no callbacks from a job
        // this view no longer holds.
        if (this.imageObserver != null) {
            this.imageRequest.removeObserver(this.imageObserver);
            this.imageObserver = null;
        }
        if (this.imageRequest != null) {
            this.imageRequest.release();
            this.imageRequest = null;
        }
        this.imageUrl = null;
        this.imageSource = null;
        this.focusPoint = null;
        super.clearImage();
    }

    public final void setImageUrl(String str) {
        loadImage(str, null, null);
    }

    public final void setImageUrlWithFocus(String str, PointF pointF) {
        loadImage(str, null, pointF);
    }

    public final void setImageSource(FeedItem feedItem) {
        int length;
        if (feedItem == null) {
            loadImage((String) null, (FeedItem) null, (PointF) null);
        } else {
            String screenText = feedItem.getScreenText();
            if (screenText == null) {
                loadImage((String) null, (FeedItem) null, (PointF) null);
            } else {
                // A "focus-<x>-<y>" hint gives the focus point in pixels of the source image.
                String str = feedItem.nameText;
                PointF pointF;
                if (str == null) {
                    pointF = null;
                } else {
                    int indexOf = str.indexOf("focus-");
                    if (indexOf < 0) {
                        pointF = null;
                    } else {
                        int indexOf2 = str.indexOf(45, indexOf + 6);
                        int indexOf3 = str.indexOf(44, indexOf2 + 1);
                        // The x value runs from just after "focus-" to the next '-' (char 45), and
                        // the y value from there to the next ',' (char 44) or the end of the
                        // string. Dividing by the item size makes the point a fraction:
                        // "focus-300-150" on a 600x300 item gives (0.5, 0.5). Integer.valueOf
                        // throws NumberFormatException on a non-numeric part.
                        int intValue = Integer.valueOf(str.substring(indexOf + 6, indexOf2)).intValue();
                        if (indexOf3 < 0) {
                            length = str.length();
                        } else {
                            length = indexOf3;
                        }
                        pointF = new PointF(((float) intValue) / ((float) feedItem.width), ((float) Integer.valueOf(str.substring(indexOf2 + 1, length)).intValue()) / ((float) feedItem.height));
                    }
                }
                loadImage(screenText, feedItem, pointF);
            }
        }
    }

    private synchronized void loadImage(String str, FeedItem feedItem, PointF pointF) {
        // Only strings starting with "http" are loaded; any other value is treated like null and
        // clears the image.
        if (str != null && !str.startsWith("http")) {
            (new Object[1])[0] = str;
            str = null;
        }
        // A call with the URL already shown does nothing, so the item and focus point passed with
        // it are not stored either.
        if (this.imageUrl == null ? str != null : !this.imageUrl.equals(str)) {
            this.imageUrl = str;
            this.imageSource = feedItem;
            this.focusPoint = pointF;
            if (this.imageObserver != null) {
                this.imageRequest.removeObserver(this.imageObserver);
                this.imageObserver = null;
            }
            if (this.imageRequest != null) {
                this.imageRequest.release();
                this.imageRequest = null;
            }
            if (str == null) {
                super.clearImage();
            } else {
                // The job is taken from the shared cache and the listener is attached at once;
                // onAttachedToWindow repeats these same steps after a detach.
                this.imageRequest = DownloadCache.instance.get(str);
                this.imageObserver = new ImageLoadListener(this);
                this.imageRequest.addObserver(this.imageObserver);
            }
        }
    }

    /** The loaded bitmap, or none, is shown; the state is shown as failed when failed is set. */
    static void applyLoadResultOf(FLImageView view, BitmapRef bitmapRef, String state, boolean failed) {
        view.applyLoadResult(bitmapRef, state, failed);
    }

    /**
     * Passes the loading state, the busy flag and the failed flag through to updateState.
     */
    static void updateStateOf(FLImageView view, String state, boolean busy, boolean failed) {
        view.updateState(state, busy, failed);
    }

    /** The download is done: its observer is gone. */
    static void clearObserver(FLImageView view) {
        view.imageObserver = null;
    }

    /** Once an image has come, a later busy indicator sits in the corner. */
    static void markBusyAtEnd(FLImageView view) {
        view.busyAtEnd = true;
    }

    /** A retry, if one was asked for, is answered. */
    static void clearRetryRequest(FLImageView view) {
        view.retryRequested = false;
    }

    /**
     * Maps a visibility value to a download priority. Integer.MIN_VALUE gives 1. With an on-demand
     * network the result is 100 only for a requested retry at value 0, otherwise 2. Without one it
     * is 100 - i, or 90 - 2i for negative i, and never below 10: 0 gives 100, 30 gives 70, 95
     * gives 10 and -5 gives 100.
     */
    private int toPercent(int i) {
        return i == Integer.MIN_VALUE ? 1 : HttpNetworkClient.instance.isOnDemand() ? (this.retryRequested && i == 0) ? 100 : 2 : Math.max(10, i < 0 ? 90 - (i * 2) : 100 - i);
    }

    private synchronized void applyLoadResult(BitmapRef bitmapRef, String str, boolean z) {
        Point point;
        // An intrinsic size is passed only when both a bitmap and a source item exist. The focus
        // hint is parsed again from the item the same way as in setImageSource, and without a hint
        // the earlier focus point is kept.
        if (bitmapRef == null || this.imageSource == null) {
            point = null;
        } else {
            point = getIntrinsicSize();
            String str2 = this.imageSource.nameText;
            if (str2 != null) {
                int indexOf = str2.indexOf("focus-");
                if (indexOf >= 0) {
                    int indexOf2 = str2.indexOf(45, indexOf + 6);
                    int indexOf3 = str2.indexOf(44, indexOf2 + 1);
                    int intValue = Integer.valueOf(str2.substring(indexOf + 6, indexOf2)).intValue();
                    if (indexOf3 < 0) {
                        indexOf3 = str2.length();
                    }
                    this.focusPoint = new PointF(((float) intValue) / ((float) this.imageSource.width), ((float) Integer.valueOf(str2.substring(indexOf2 + 1, indexOf3)).intValue()) / ((float) this.imageSource.height));
                }
            }
        }
        setImage(bitmapRef, this.focusPoint, point);
        // A delivered result always ends the busy state and shows or hides the retry button
        // according to the failed flag.
        updateState(str, false, z);
    }

    private synchronized void updateState(String str, boolean z, boolean z2) {
        // Each flag triggers work only when it actually changes. A busy change refreshes through
        // post, and only while the visibility value is 0. A change of the failed flag always posts
        // the retry-button update.
        if (this.busy != z) {
            this.busy = z;
            if (this.visibility == 0) {
                post(new RefreshImageRunnable(this));
            }
        }
        if (this.showButton != z2) {
            this.showButton = z2;
            post(new RetryImageRunnable(this));
        }
    }

    /**
     * Indicator side in pixels: 15 when either view side is 75 or less, e.g. 200x60 gives 15;
     * otherwise 30.
     */
    private static int getBusySize(int i, int i2) {
        return (i <= 75 || i2 <= 75) ? 15 : 30;
    }

    final synchronized void updateBusyIndicator() {
        // Not busy or not visible hides an existing indicator as INVISIBLE (4) instead of removing
        // it. Otherwise the indicator is created on first need inside its own FrameLayout, which
        // onMeasure and onLayout find through getParent, or it is made visible again.
        if (!this.busy || this.visibility != 0) {
            if (!(this.busyView == null || this.busyView.getVisibility() != 0 || (this.busyView == null && this.visibility == 0))) {
                this.busyView.setVisibility(4);
            }
        } else if (this.busyView == null) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            this.busyView = new FLBusyView(getContext());
            frameLayout.addView(this.busyView);
            addView(frameLayout);
        } else if (!(this.busyView.getVisibility() == 0 || (this.busyView == null && this.visibility != 0))) {
            this.busyView.setVisibility(0);
        }
    }

    private int getButtonSize(int i, int i2) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the base size is 33sp in pixels. If either view
        // side is at most five times that, the base is used; otherwise it is doubled. At scale 1.0
        // a 160x200 view gets 33 and a 400x400 view gets 66.
        int applyDimension = (int) TypedValue.applyDimension(2, 33.0f, getContext().getResources().getDisplayMetrics());
        return (i <= applyDimension * 5 || i2 <= applyDimension * 5) ? applyDimension : applyDimension * 2;
    }

    final synchronized void updateRetryButton() {
        // The button is hidden while no failure is shown or while a retry is pending. It is
        // created once, without background or focus and with a click listener, inside its own
        // FrameLayout for sizing and placement.
        if (!this.showButton || this.retryRequested) {
            if (!(this.retryButton == null || this.retryButton.getVisibility() != 0 || (this.retryButton == null && this.visibility == 0))) {
                this.retryButton.setVisibility(4);
            }
        } else if (this.retryButton == null) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            this.retryButton = new FLImageButton(getContext());
            this.retryButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.retryButton.setBackgroundResource(0);
            this.retryButton.setImageResource(R.drawable.retryIcon);
            this.retryButton.setFocusable(false);
            frameLayout.addView(this.retryButton);
            addView(frameLayout);
            this.retryButton.setOnClickListener(new ImageClickListener(this));
        } else if (!(this.retryButton.getVisibility() == 0 || (this.retryButton == null && this.visibility != 0))) {
            this.retryButton.setVisibility(0);
        }
    }

    /**
     * Requires the context to be a FlipboardActivity for the warning toast. Without a network only
     * the warning is shown and nothing is marked. Otherwise the retry is recorded and the current
     * observer's priority is raised through toPercent.
     */
    final synchronized void retry() {
        if (!HttpNetworkClient.instance.isAvailable()) {
            IconToast.showWarning((FlipboardActivity) getContext(), getContext().getString(R.string.networkUnavailable));
        } else {
            this.retryRequested = true;
            if (this.imageObserver != null) {
                this.imageObserver.setPriority(toPercent(this.visibility));
            }
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        View view = this.busyView == null ? null : (View) this.busyView.getParent();
        View view2 = this.retryButton == null ? null : (View) this.retryButton.getParent();
        int childCount = getChildCount();
        while (true) {
            childCount--;
            if (childCount >= 0) {
                View childAt = getChildAt(childCount);
                if (childAt == view) {
                    int busySize = getBusySize(size, size2);
                    // 1073741824 is MeasureSpec.EXACTLY. The indicator and button frames are
                    // forced to their square sizes, and every other child is forced to the full
                    // view size.
                    childAt.measure(MeasureSpec.makeMeasureSpec(busySize, 1073741824), MeasureSpec.makeMeasureSpec(busySize, 1073741824));
                } else if (childAt == view2) {
                    int buttonSize = getButtonSize(size, size2);
                    childAt.measure(MeasureSpec.makeMeasureSpec(buttonSize, 1073741824), MeasureSpec.makeMeasureSpec(buttonSize, 1073741824));
                } else {
                    childAt.measure(MeasureSpec.makeMeasureSpec(size, 1073741824), MeasureSpec.makeMeasureSpec(size2, 1073741824));
                }
            } else {
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        int i5 = i3 - i;
        int i6 = i4 - i2;
        View view;
        int busySize;
        int i7;
        int i8;
        int left;
        if (this.busyView != null) {
            view = (View) this.busyView.getParent();
            busySize = getBusySize(i5, i6);
            // With a 300x200 view and a 30-pixel indicator, the corner position puts its top-left
            // at (260, 160), 10 pixels in from the right and bottom edges; centred, it sits at
            // (135, 85).
            if (this.busyAtEnd) {
                i7 = i5 - (busySize + 10);
                i8 = i6 - (busySize + 10);
                view.layout(i7, i8, i7 + busySize, i8 + busySize);
            } else {
                left = (i5 / 2) - (busySize / 2);
                int i9 = (i6 / 2) - (busySize / 2);
                view.layout(left, i9, left + busySize, busySize + i9);
            }
        }
        if (this.retryButton != null) {
            view = (View) this.retryButton.getParent();
            busySize = getButtonSize(i5, i6);
            left = (i5 / 2) - (busySize / 2);
            i8 = (i6 / 2) - (busySize / 2);
            view.layout(left, i8, left + busySize, busySize + i8);
            // A button larger than the view in either direction has its icon removed, so nothing
            // is drawn there.
            if (busySize > i5 || busySize > i6) {
                this.retryButton.setImageResource(0);
            }
        }
    }

    @Override
    protected final void onBitmapChanged(BitmapRef bitmapRef) {
        super.onBitmapChanged(bitmapRef);
        if (this.listener != null) {
            this.listener.onBitmapLoaded(bitmapRef);
        }
        // A delivered bitmap ends any pending retry, so the button may show again on a later
        // failure.
        this.retryRequested = false;
    }

    protected final void onLoadError() {
        if (this.listener != null) {
            this.listener.isDraggable();
        }
        // A toast is shown only for a failure after a user retry: a load-failed message while the
        // network is up, otherwise network-unavailable. Clearing the flag keeps later failures
        // silent.
        if (this.retryRequested) {
            if (HttpNetworkClient.instance.isAvailable()) {
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getString(R.string.loadImageFailed));
            } else {
                IconToast.showWarning((FlipboardActivity) getContext(), getContext().getString(R.string.networkUnavailable));
            }
            this.retryRequested = false;
        }
    }

    protected final void onProgressUpdate(FetchResult fetchResult) {
        if (this.listener != null) {
            this.listener.onStateChanged(fetchResult);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.visibility == 0) {
            updateBusyIndicator();
        }
        // A job released by onDetachedFromWindow is recreated here from the kept URL, and the
        // priority is set from the current visibility value.
        if (this.imageRequest == null && this.imageUrl != null) {
            this.imageRequest = DownloadCache.instance.get(this.imageUrl);
            this.imageObserver = new ImageLoadListener(this);
            this.imageRequest.addObserver(this.imageObserver);
        }
        if (this.imageObserver != null) {
            this.imageObserver.setPriority(toPercent(this.visibility));
        }
        updateRetryButton();
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        // The request is released on detach but the URL is kept, so the image is fetched again
        // when the view is attached.
        if (this.imageObserver != null) {
            this.imageRequest.removeObserver(this.imageObserver);
            this.imageObserver = null;
        }
        if (this.imageRequest != null) {
            this.imageRequest.release();
            this.imageRequest = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final synchronized void onStateChanged(boolean z, int i) {
        if (this.imageObserver != null) {
            // Priority follows toPercent of the new value when the first argument is true, and is
            // a fixed 5 otherwise.
            this.imageObserver.setPriority(z ? toPercent(i) : 5);
        }
        super.onStateChanged(z, i);
        updateBusyIndicator();
    }

    @Override
    public final String getName2() {
        String name2 = super.getName2();
        if (name2 != null) {
            return name2;
        }
        // Debug label: the superclass value when present, otherwise "url,state" from the job with
        // ",observer" added while one is attached, otherwise the bare URL or null.
        if (this.imageRequest != null) {
            String b = this.imageRequest.getUrl();
            return this.imageObserver == null ? b + "," + this.imageRequest.getState() : b + "," + this.imageRequest.getState() + ",observer";
        } else if (this.imageUrl != null) {
            return this.imageUrl;
        } else {
            return null;
        }
    }
}
