/*
 * A cover tile that adds an inflated layout holding the story text and a cover image on top of the
 * base tile. The base subtitle is moved into that layout, below the image. The constructor passes
 * -1 for both the color index and the background, so a color is picked later and the default tile
 * background is used. It also passes fullBleed false, so the shadow covers only the bottom half.
 * When the cover bitmap loads, its brightness chooses a dark or light icon on the main thread
 * before the host is notified.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.tracking.BitmapRef;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;

public final class CoverStoryView extends BaseItemView {
	private ViewGroup container;
	protected CoverStoryTextView storyText;
	ImageView coverImage;
    /**
     * Holds the same object as host, but it is assigned only after the superclass constructor has
     * run buildViews and bindData.
     */
    final TileContainer owner;


	CoverStoryView(TileContainer owner, TileContainer parent) {
		super(owner, parent, -1, -1, false);
		this.owner = owner;
	}

	// Called from the superclass constructor before owner is assigned, so the
	// same container is reached through host.
	@Override
	protected final void buildViews() {
		super.buildViews();

		Context context = getContext();
		// The inflated container holds the story text, the cover image and, after the move below,
		// the subtitle.
		container = (ViewGroup) View.inflate(context, R.layout.cover_story, null);
		storyText = (CoverStoryTextView) container.findViewById(R.id.cover_story_text);
		if (host.tileGrid.titleTypeface != null) {
			storyText.setTypeface(host.tileGrid.titleTypeface);
		}
	    addView(this.container);
	    coverImage = ((ImageView) this.container.findViewById(R.id.cover_story_image));
	    if (subtitleView != null) {
	         ((ViewGroup) subtitleView.getParent()).removeView(subtitleView);
	         container.addView(subtitleView);
	         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
	         layoutParams.addRule(RelativeLayout.BELOW, coverImage.getId());
	         subtitleView.setLayoutParams(layoutParams);
	         subtitleView.applyTextSize(0, host.tileGrid.subtitleTextSize);
	         subtitleView.setTypeface((Typeface) FlipboardService.fontsByName.get("normal"));
	         subtitleView.setPadding(AndroidUtil.dpToPx(12, context),
	            AndroidUtil.dpToPx(20, context),
	            AndroidUtil.dpToPx(20, context),
	            AndroidUtil.dpToPx(2, context)
	         );
	    }
	}

	// Called from the superclass constructor as well; see buildViews.
	@Override
	protected final void bindData() {
		super.bindData();
		ItemCacheHelper helper = new ItemCacheHelper(getContext());
		// The story text is built from every item the section loads, not only the cover item.
		storyText.setText(helper.buildCoverText(host.section.loadItems()));
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		container.layout(l, t, r, b);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The container receives the same specs as the tile, so it fills the tile.
		container.measure(widthMeasureSpec, heightMeasureSpec);
	}

	public final CoverStoryTextView getStoryText() {
		return storyText;
	}

	@Override
	public final void onBitmapLoaded(BitmapRef bitmapRef) {
		// A missing cover image view or a null bitmap skips the icon update, but the host is still
		// notified below.
		if (coverImage != null) {
			if (bitmapRef != null) {
				float scale = bitmapRef.getBrightness();
                FlipboardService.instance.runOnMainThread(new CoverImageRunnable(this, scale));
			}
		}
		super.onBitmapLoaded(bitmapRef);
	}
}
