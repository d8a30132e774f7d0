/*
 * Builds and binds one section tile by hand: an image view with a shadow view nested inside it, an
 * optional title, a subtitle and a full-size overlay. The constructor runs buildViews and then
 * bindData. Both can be overridden, so an override runs before the subclass constructor body
 * assigns its own fields. bindData takes the host's cover story, and bindItem either shows the
 * display-text state or falls back to updateDisplay. updateDisplay picks the background, accent
 * color and subtitle from the section's service config, the empty-section state or the item. Image
 * callbacks from the image view report back to the host through onContentReady or rerun
 * updateDisplay.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.app.ResourceIds;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.FetchResult;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.MathUtil;

/**
 * Basic item view that shows a feed item cover image and any other basic elements
 * like title and description.
 */
public class BaseItemView extends ViewGroup implements BitmapCallback {
	/**
	 * Painted behind the tile in onDraw when the section matches a service. It is set only in
	 * updateDisplay's service branch.
	 */
	protected int accentColor;
	/**
	 * Index into TileContainer.sectionTileIds. A negative value means one is picked the first time
	 * an item is displayed and then kept, so later refreshes reuse the same color.
	 */
	protected int colorIndex;
	protected int defaultBackground;
	/**
	 * Taken from host.coverStory in bindData and may be null, which selects the empty-section
	 * display.
	 */
	FeedItem feedItem;
	protected boolean fullBleed;
	protected FLImageView imageView;
	final TileContainer host;
	protected FLStaticTextView subtitleView;
	protected View shadowView;
	protected FLStaticTextView titleView;
	protected View overlayView;

	/**
	 * Delegates with fullBleed true, so the shadow covers the whole tile rather than only its
	 * lower half.
	 */
	BaseItemView(TileContainer host, TileContainer parent, int defaultColorIndex, int defaultBackgroundResource) {
		this(host, parent, defaultColorIndex, defaultBackgroundResource, true);
	}

	/**
	 * host supplies the section, grid styling and callbacks, while parent is used only for its
	 * Context.
	 */
	BaseItemView(TileContainer host, TileContainer parent, int defaultColorIndex, int defaultBackgroundResource, boolean fullBleed2) {
		super(parent.getContext());
		this.host = host;
		colorIndex = defaultColorIndex;
		// A negative resource id such as -1 means the tile default from TileContainer is used.
		defaultBackground = defaultBackgroundResource < 0? TileContainer.defaultTileBackground(): defaultBackgroundResource;
		fullBleed = fullBleed2;
		// A ViewGroup skips onDraw unless this flag is cleared, and onDraw here paints the tile
		// color.
		this.setWillNotDraw(false);
		this.buildViews();
		// titleView exists only if buildViews created it, which happens for draggable hosts, so
		// the section title is set only after the views are built.
		if (titleView != null) {
			titleView.setText(host.section.getTitle());
		}
		this.bindData();
	}

	/**
	 * Children are added in drawing order, so the overlay added last sits above the image, title
	 * and subtitle.
	 */
	protected void buildViews() {
		Context context = this.getContext();
		this.imageView = new FLImageView(this.getContext());
		this.imageView.prepareDisplay();
		this.imageView.requestReload();
	    addView(this.imageView);
		// Routes onBitmapLoaded and onStateChanged from this image view back into the tile.
		this.imageView.setListener(this);

		this.shadowView = new View(context);
		shadowView.setBackgroundResource(fullBleed? R.drawable.tile_shadow_full: R.drawable.tile_shadow_bottom);
		// The shadow is a child of the image view, not of this tile, but this tile still measures
		// and lays it out.
		this.imageView.addView(shadowView);

        if (host.isDraggable2()) {
		    titleView = new FLStaticTextView(context, null, R.style.tile_text);
		    if (host.tileGrid.titleTypeface != null) {
	            titleView.setTypeface(host.tileGrid.titleTypeface);
		    }
		    titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				    ViewGroup.LayoutParams.WRAP_CONTENT));
		    titleView.applyTextSize(0, host.tileGrid.titleTextSize);
		    titleView.setTextColor(host.tileGrid.textColor);
		    titleView.setMaxLines(2);
		    titleView.setPadding(AndroidUtil.dpToPx(6, context),
				    AndroidUtil.dpToPx(4, context),
				    AndroidUtil.dpToPx(20, context),
				    AndroidUtil.dpToPx(4, context));
		    addView(this.titleView);
	    }

		subtitleView = new FLStaticTextView(context, null, R.style.tile_text);
		if (host.tileGrid.subtitleTypeface != null) {
			subtitleView.setTypeface(host.tileGrid.subtitleTypeface);
		}
		subtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		subtitleView.applyTextSize(0, host.tileGrid.subtitleTextSize);
		subtitleView.setMaxLines(getResources().getInteger(ResourceIds.tile_subtitle_max_lines));
		subtitleView.setTextColor(host.tileGrid.textColor);
		subtitleView.setPadding(AndroidUtil.dpToPx(6, context),
			AndroidUtil.dpToPx(4, context),
			AndroidUtil.dpToPx(20, context),
			AndroidUtil.dpToPx(4, context));
		addView(subtitleView);

		// The overlay fills the tile and is drawn on top of every other child.
		overlayView = new View(context);
		overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT));
		overlayView.setBackgroundResource(R.drawable.tile_overlay);
	    addView(this.overlayView);
	}

	protected void bindData() {
		feedItem = host.coverStory;
		this.bindItem();
	}

	/**
	 * A non-null display text shows the shadow and blanks the subtitle. A null item or null text
	 * goes through updateDisplay, which hides the shadow again.
	 */
	protected final void bindItem() {
		String displayText = feedItem == null ? null
		: feedItem.getDisplayText();
		this.imageView.setImageSource(feedItem);
		if (displayText != null) {
			if (shadowView != null) {
				shadowView.setVisibility(View.VISIBLE);
			}
			subtitleView.setText("");
		} else {
			this.updateDisplay();
		}
	}

	/**
	 * Three cases, checked in order: a section matching a service, an empty section (no cover
	 * item), or a normal item.
	 */
	protected final void updateDisplay() {
		if (shadowView != null) {
			shadowView.setVisibility(View.GONE);
		}

		if (host.section.hasServiceMatchingId()) {
			Article config = FlipboardService.instance.getServiceConfig(String.valueOf(host.section.getService()));

			// shareText is used as a hex color without a leading '#', so "ff0000" becomes
			// "#ff0000". Without it, the grid's background color is used.
			accentColor = config.shareText != null? Color.parseColor("#" + config.shareText.toString()): host.tileGrid.backgroundColor;

			String bio = config.getVideoUrl();
			if (bio != null) {
				this.subtitleView.setText(bio.toString());
			} else {
				this.subtitleView.setText(getContext().getString(R.string.service_subtitle_default));
			}

			// Resource 0 removes the image view's background, so it does not hide the accent color
			// painted in onDraw.
			this.imageView.setBackgroundResource(0);
		} else if (feedItem == null) {
			this.imageView.setBackgroundResource(defaultBackground);
			subtitleView.setTextColorResource(R.color.tile_empty_text);
			// While the section is stale or updating, the subtitle stays blank instead of showing
			// a description or the empty-tile placeholder.
			if ((host.section.isStale()) || (host.section.isUpdating())) {
				this.subtitleView.setText("");
			} else if (host.section.getDescription() != null) {
				this.subtitleView.setText(host.section.getDescription());
			} else {
				this.subtitleView.setTextResource(R.string.tile_empty_description);
			}
		} else {
			if (colorIndex < 0) {
				// Chosen only once, so later calls keep the same colorIndex.
				colorIndex = TileContainer.pickColorIndex();
			}

			this.imageView.setBackgroundResource(TileContainer.sectionTileIds[colorIndex]);
			String attribution = feedItem.getAttributionText();
			if (attribution != null) {
				MathUtil.e(attribution);
				this.subtitleView.setText(attribution);
				this.subtitleView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the subtitle's measured space in the layout.
				this.subtitleView.setVisibility(INVISIBLE);
			}
			// About 100 ms later, RefreshItemRunnable calls host.onContentReady for this tile.
			postDelayed(new RefreshItemRunnable(this), 100);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// If the section matches a service, the fill uses accentColor. Otherwise the grid
		// background is painted whenever a shadow view exists.
		boolean title = host.section.hasServiceMatchingId();
		if (title || shadowView != null) {
			// save and restore keep the clip from carrying into super.onDraw.
			canvas.save();
		    try {
			    canvas.clipRect(0, 0, this.getWidth(), this.getHeight());
			    canvas.drawColor(title ? accentColor: host.tileGrid.backgroundColor);
		    } finally {
		    	canvas.restore();
		    }
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		this.imageView.measure(widthMeasureSpec, heightMeasureSpec);
		if (shadowView != null) {
			// 1073741824 is MeasureSpec.EXACTLY, so for a height of 400 the shadow is exactly 200
			// tall.
			shadowView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height / 2, 1073741824));
		}
		if (titleView != null) {
		   titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				   MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
		// CoverStoryView moves the subtitle into its own container, which measures and lays it
		// out. The base class therefore skips it for that subclass.
		if (subtitleView != null && !(this instanceof CoverStoryView)) {
			// The subtitle may use the height left below the title; Integer.MIN_VALUE is
			// MeasureSpec.AT_MOST. Without a title the full height is available.
			subtitleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
			MeasureSpec.makeMeasureSpec(height - (titleView == null ? 0 : titleView.getMeasuredHeight()), Integer.MIN_VALUE));
		}
		// The tile always takes the full size it is offered, whatever its children measured.
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.imageView.layout(0, 0, r - l, b - t);
		if (shadowView != null) {
			// A full-bleed shadow starts at the top. Otherwise it covers the lower half: with b -
			// t = 400, maxY is 200 and the shadow spans 200 to 400.
			if (fullBleed) {
				shadowView.layout(0, 0, shadowView.getMeasuredWidth(), shadowView.getMeasuredHeight());
			} else {
				int maxY = (b - t) / 2;
				shadowView.layout(0, maxY, shadowView.getMeasuredWidth(), shadowView.getMeasuredHeight() + maxY);
			}
		}
		if (titleView != null) {
            titleView.layout(titleView.getPaddingLeft(), titleView.getPaddingTop(),
                    titleView.getMeasuredWidth() + titleView.getPaddingLeft(),
                    titleView.getMeasuredHeight() + titleView.getPaddingTop());
        }

		if (subtitleView != null && !(this instanceof CoverStoryView)) {
			// The subtitle is anchored to the bottom, its lower edge sitting its bottom padding
			// above b, and its left edge offset by its left padding.
			subtitleView.layout(subtitleView.getPaddingLeft(),
					b - subtitleView.getPaddingBottom() - subtitleView.getMeasuredHeight(),
					subtitleView.getPaddingLeft() + subtitleView.getMeasuredWidth(),
					b - subtitleView.getPaddingBottom());
		}
		if (overlayView != null) {
			overlayView.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public void onBitmapLoaded(BitmapRef paramBitmapRef)
	{
		// Tells the host this tile's image has arrived.
		host.onContentReady(this);
	}

	@Override
	public final void isDraggable() {
	}

	@Override
	public final void onStateChanged(FetchResult fetchResult) {
		// Only Failed, NotFound and Timeout rerun updateDisplay on the main thread. Other results
		// are ignored.
		switch (fetchResult) {
		case Failed:
		case NotFound:
		case Timeout:
			FlipboardService.instance.runOnMainThread(new RefreshDisplayRunnable(this));
		}
	}
}
