/*
 * Item view for image items with a compact and an expanded layout. onPreInflate sets the expanded
 * flag from the variation, and getLayoutId plus the selectable, compact and standard-layout
 * answers all follow that flag. onBindViews loads the item's image and binds the image container
 * when the layout has one. The first tap on the image adds a full-screen overlay window showing
 * the same image, starting invisible. A later tap goes to subscribeLikeUpdates, which clears both
 * images, hides the overlay and opens the item in the hosting FeedActivity.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import flipboard.activities.FeedActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.gui.TextTarget;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.util.StringUtil;

public final class ImageItemView extends ItemViewBase {
    /**
     * Swipe choice cache: -1 until isSwipeEnabled first runs, then 1 for enabled or 0 for
     * disabled.
     */
    int imageChoice = -1;
    FLImageView imageView;
    /**
     * Stays null until the first image tap; once it is set, further taps take the open-item path
     * instead of building another overlay.
     */
    ViewGroup overlayView;
    /**
     * Set only by onPreInflate and never cleared in this class.
     */
    boolean expanded;

    public ImageItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    protected final boolean isCompactModeEnabled() {
        return true;
    }

    @Override
    protected final View getClickableView() {
        return imageView;
    }

    @Override
    public final boolean isSwipeEnabled() {
        // A cached answer is returned unchanged, so the random draw happens at most once per view.
        if (imageChoice >= 0) {
            return imageChoice > 0;
        }
        else {
            // Chosen once: always off tablets and for tall items, otherwise a quarter of the time
            imageChoice = ((!FlipboardApplication.instance.isTablet() || this.item.isTall())) || Math.random() < 0.25 ? 1 : 0;
            return imageChoice > 0;
        }
    }

    @Override
    public final boolean isSelectable() {
        return expanded;
    }

    @Override
    public final boolean isCompactMode() {
        return expanded;
    }

    @Override
    public final boolean isStandardLayout() {
        return !expanded;
    }

    @Override
    protected final void onPreInflate(int variation) {
        // Variations 0 and 1 keep the compact layout. getLayoutId reads this flag, so this must
        // run before the layout is chosen.
        if (variation > 1) {
            this.expanded = true;
        }
    }

    @Override
    protected final int getLayoutId(int variation) {
        if (expanded) {
            return R.layout.imageItemExpanded;
        } else {
            return R.layout.imageItem;
        }
    }

    @Override
    public final void onBindViews(int variation, int align) {
        super.onBindViews(variation, align);

        View itemBody = findViewById(R.id.itemBody);
        if (itemBody != null) {
            itemBody.setVisibility(GONE);
        }
        this.imageView = (FLImageView) findViewById(R.id.image);
        this.imageView.setPlaceholder(this.getResources().getDrawable(R.drawable.imagePlaceholder));
        this.imageView.setImageSource(this.item);
        // Only square images in the compact layout switch to fit scaling and a changed layout
        // height; expanded views keep the layout's own settings.
        if (this.item.isSquare() && !this.expanded) {
            this.imageView.setScaleType(ScaleType.FIT);
            this.imageView.getLayoutParams().height= -2;
        }
        // Uses the same threshold as the expanded flag, so the description is hidden exactly when
        // the expanded layout is used.
        if (variation > 1 && this.descriptionView != null) {
            this.descriptionView.setVisibility(GONE);
        }

        // The container dereferences its image and footer without checks, so it must be bound
        // before it measures; layouts without the container skip this.
        ImageItemView$Container imageItemFooterInlay = (ImageItemView$Container) findViewById(R.id.imageContainer);
        if (imageItemFooterInlay != null) {
            imageItemFooterInlay.bindChildren();
        }
    }

    @Override
    public final View getHeaderView() {
        // Inflates a fresh header on each call, with no parent.
        return LayoutInflater.from(getContext()).inflate(R.layout.imageItemHeader, null);
    }

    @Override
    public final void onClick(View v) {
        if (v == imageView) {
            if (this.overlayView == null) {
                // The overlay is added to the window manager as its own window, outside this
                // view's hierarchy.
                this.overlayView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.imageOverlay, null);
                WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
                params2.gravity = 48;
                params2.x= 0;
                params2.y= 0;
                params2.height = -1;
                params2.width = -1;
                params2.flags= 0x98;
                params2.windowAnimations = 0;
                WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.addView(this.overlayView, params2);
                // The load listener receives the overlay's image view, and the overlay starts out
                // INVISIBLE.
                TransitionLoadListener listener = new TransitionLoadListener(this, (FLImageView) this.overlayView.findViewById(R.id.image));
                ((FLImageView) this.overlayView.findViewById(R.id.image)).setListener(listener);
                this.overlayView.setVisibility(View.INVISIBLE);
                ((FLImageView) this.overlayView.findViewById(R.id.image)).setImageSource(this.item);
                ((FLImageView) this.overlayView.findViewById(R.id.image)).setScaleType(ScaleType.FIT);

                TextTarget caption = (TextTarget) this.overlayView.findViewById(R.id.imageCaption);
                if (caption != null) {
                    // The caption shows the item's cached slug and is hidden when the slug is null
                    // or empty.
                    String className = item.getCachedSlug();
                    if (className != null && className.length() > 0) {
                        caption.setText(className);
                    } else {
                        caption.setVisibility(View.GONE);
                    }
                }
            } else {
                // A second tap on the image, with the overlay already present, opens the item.
                this.subscribeLikeUpdates();
            }
        }else {
            super.onClick(v);
        }
    }

    /**
     * Does nothing without an overlay. The context must be a FeedActivity or the cast throws. The
     * overlay is hidden rather than removed, so it stays attached and non-null.
     */
    final void subscribeLikeUpdates() {
        if (this.overlayView != null) {
            FLImageView p = (FLImageView) this.overlayView.findViewById(R.id.image);
            this.imageView.clearImage();
            p.clearImage();

            if (this.overlayView != null) {
                this.overlayView.setVisibility(View.INVISIBLE);
            }
            FeedActivity activity = (FeedActivity) this.getContext();
            activity.openItem(item, itemSource);
        }
    }

    @Override
    public final void onStateChanged(boolean forward, int newState) {
        super.onStateChanged(forward, newState);
        // Any non-zero state posts a TransitionViewRemover to the main thread; state 0 posts
        // nothing.
        if (newState != 0) {
            FlipboardService.instance.runOnMainThread(new TransitionViewRemover(this));
        }
    }

    @Override
    public final String getName2() {
        return StringUtil.format("ImageItemView title=[%s] image=[%s]",
                (this.titleView == null ? "null" : this.titleView.getText()),
                        (this.imageView == null ? "null" : this.imageView.getName2()));
    }
}
