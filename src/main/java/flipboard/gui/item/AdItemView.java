/*
 * Feed view for an ad item. It loads the image named by item.cachedLabel and, when hit rects are
 * enabled, highlights item.bounds. On a tap inside those bounds it reports the interaction and
 * opens item.cachedKey according to its scheme.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.AdManager;
import flipboard.service.AdSlotInfo;
import flipboard.service.FlipboardService;
import flipboard.service.FlipboardUrlHandler;

public final class AdItemView extends ItemViewBase {
    AdItemView$FLAdImageView image;
    AdSlotInfo feedSource;
    AdManager tracker;
    /**
     * Semi-transparent red (alpha 100 of 255), filled and stroked, used only for the hit-rect
     * highlight.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean pressed;

    public AdItemView(Context context, FeedItem item, AdSlotInfo feedSource) {
        super(context, item);
        // Clears the flag that lets the framework skip drawing this view.
        setWillNotDraw(false);
        paint.setColor(Color.RED);
        paint.setAlpha(100);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.feedSource = feedSource;
        this.tracker = FlipboardService.instance.getAdManager();
    }

    @Override protected boolean isCompactModeEnabled() {
        return true;
    }
    @Override protected View getClickableView() {
        return null;
    }
    @Override public boolean isSwipeEnabled() {
        return true;
    }
    @Override public boolean isSelectable() {
        return true;
    }
    @Override public boolean isCompactMode() {
        return true;
    }
    @Override public boolean isExpandable() {
        return false;
    }
    @Override protected int getLayoutId(int version) {
        return R.layout.ad_item;
    }

    @Override public void onBindViews(int width, int height) {
        super.onBindViews(width, height);
        image = (AdItemView$FLAdImageView) findViewById(R.id.ad_image);
        image.setOverlay(getResources().getDrawable(R.drawable.ad_overlay));
        // the below statement is where remote images get loaded
        image.setImageUrlWithFocus(item.cachedLabel, new PointF(0.5f, 0.5f));
        // Highlighting depends on both the global hit-rect switch and the item having bounds.
        if (AdManager.isHitRectsEnabled() && item.bounds != null) {
            image.setHighlight(item.bounds, paint);
        }
    }

    /**
     * A tap counts only when UP follows a DOWN seen by this view, and CANCEL clears that pairing.
     * Every event is still passed to super, whose result is returned.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            break;
        case MotionEvent.ACTION_UP:
            if (pressed) {
                /* determine whether the ad area was clicked */
                boolean consumeEvent = false;
                if (item.bounds != null) {
                    // Bounds are compared with event coordinates local to this view; null bounds
                    // mean the tap does nothing.
                    if (item.bounds.contains(event.getX(), event.getY())) {
                        consumeEvent = true;
                    }
                }

                if (consumeEvent) {
                    // Must be non-null once the tap is inside the bounds, since startsWith is
                    // called on it.
                    String adLink = item.cachedKey;
                    if (tracker != null && feedSource != null) {
                        tracker.didInteractWithAd(feedSource, adLink);
                    }
                    // "market:" links go to ACTION_VIEW. "flipboard:" links try the in-app handler
                    // first and fall back to DetailActivity. Every other link opens in
                    // DetailActivity with a wide viewport.
                    if (adLink.startsWith("market:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                        getContext().startActivity(intent);
                    } else if (adLink.startsWith("flipboard:")) {
                        if (!FlipboardUrlHandler.handleUrl(getContext(), Uri.parse(adLink))) {
                            getContext().startActivity(new Intent(getContext(), DetailActivity.class)
                                    .putExtra("detail_open_url", item.cachedKey)
                                    .putExtra("use_wide_viewport", true));
                        }
                    } else {
                        getContext().startActivity(new Intent(getContext(), DetailActivity.class)
                                .putExtra("detail_open_url", item.cachedKey)
                                .putExtra("use_wide_viewport", true));
                    }
                }
                pressed = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (pressed) {
                pressed = false;
            }
            break;
        }

        return super.onTouchEvent(event);
    }
}
