/*
 * Shows a table-of-contents page whose first section is the cover stories, drawn as a large cover
 * tile at the top. The remaining sections go into a one-column tiles container below, with a
 * bottom bar at the bottom edge. updateTiles checks and strips the cover section, builds the cover
 * tile once, fetches its items and binds the headline. It then lets the superclass handle the rest
 * and puts the cover section back at the front of sections. onMeasure splits the height 70/30
 * between cover and tiles, and onLayout stacks them top and bottom.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.StringUtil;

public class TOCCoverPage extends TOCPage implements View.OnClickListener {

    private RelativeLayout coverContainer;
    private View bottomBar;
    private Section coverStory;
    CoverStoryTextView coverStoryText;
    private FLImageView coverImage;
    private CoverTile coverTile;

	public TOCCoverPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onFinishInflate() {
		// These fields are assigned, with the tiles container set to one column and a 1.0 top item
		// margin, before the superclass hook runs.
		this.coverContainer = (RelativeLayout) findViewById(R.id.cover_container);
		this.tilesContainer = (TOCPage$TilesContainer) findViewById(R.id.magazine_columns_container);
		this.tilesContainer.setColumnCount(1);
		this.tilesContainer.setItemMargins(new RectF(0.0f, 1.0f, 0.0f, 0.0f));
        this.bottomBar = findViewById(R.id.cover_bottom_bar);
		super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		// For a height of 1000, the cover gets at most 700 and the tiles container and bottom bar
		// at most 300 each.
		int maxCoverHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.7);
		int maxRestHeight = MeasureSpec.getSize(heightMeasureSpec) - maxCoverHeight;
        this.coverContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxCoverHeight, MeasureSpec.getMode(heightMeasureSpec)));
		int coverContentWidth = this.coverContainer.getMeasuredWidth();
		int coverContentHeight = this.coverContainer.getMeasuredHeight();
        final RelativeLayout cc = this.coverContainer;
        // The cover tile is sized to exactly the cover container's measured size, and only once
        // sections exist and updateTiles has created the tile.
        if (this.sections.size() > 0) {
            int coverWidthSpec = MeasureSpec.makeMeasureSpec(coverContentWidth, MeasureSpec.EXACTLY);
            int coverHeightSpec = MeasureSpec.makeMeasureSpec(coverContentHeight, MeasureSpec.EXACTLY);
            if (coverTile != null) {
                coverTile.measure(coverWidthSpec, coverHeightSpec);
            }
        }
        this.tilesContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxRestHeight, MeasureSpec.getMode(heightMeasureSpec)));
		// The bottom bar may use up to the full width and the lower share of the height.
		this.bottomBar.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxRestHeight, MeasureSpec.AT_MOST));
	}

    @SuppressWarnings("unchecked")
	@Override
	final void updateTiles(List sections, Map preferredImageCache) {
		// the first section holds the cover stories
		Section rhStory = (Section) sections.get(0);
		if (!rhStory.isCoverStories()) {
			throw new RuntimeException("Not cover stories: " + rhStory);
		}
        // The tile is built only on the first call, so later calls keep the original cover story
        // and do not rebind it.
        if (coverTile == null) {
			this.coverTile = new CoverTile(getContext(), this.tileStyle, rhStory);
			FlipboardService.instance.getSession().fetchSectionItems(rhStory);
            this.coverContainer.addView(this.coverTile);
			this.coverStory = rhStory;
			bindCoverStory(rhStory);
		}
		// The superclass sees only the non-cover sections, after which the cover section is put
		// back at index 0 so sections lines up with the full list again.
		super.updateTiles(sections.subList(1, sections.size()), preferredImageCache);
		this.sections.add(0, rhStory);
	}

	protected final void bindCoverStory(Section section) {
		// Sections without items bind nothing; this needs coverTile to exist, as updateTiles
		// guarantees.
		if (section.hasItems()) {
			List items = section.getItems();
			ItemCacheHelper ich = new ItemCacheHelper(getContext());
			// The story text view is taken from the cover tile once and cached; the styling task
			// is posted only when the tile style has a title typeface.
			if (this.coverStoryText == null) {
				CoverStoryTextView text = this.coverTile.getStoryText();
				if (text != null) {
					if (this.tileStyle.titleTypeface != null) {
						FlipboardService.instance.runOnMainThread(new CoverTextStyleTask(this, text));
					}
					this.coverStoryText = text;
				}
			}

			if (this.coverStoryText != null && items != null) {
				int maxWidth = this.coverStoryText.getMeasuredWidth() - this.coverStoryText.getPaddingLeft() - this.coverStoryText.getPaddingRight();
				// Line count and line height are measured before the headline is built and posted
				// to the main thread.
				this.coverStoryText.measureLines();
				this.coverStoryText.measureLineHeight();
				String headline = ich.buildHeadline(items);
				FlipboardService.instance.runOnMainThread(new CoverHeadlineTask(this, headline));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.coverContainer.getMeasuredHeight();
        TileContainer tile = this.coverTile;
        // The cover tile is laid out only once updateTiles has created it.
        if (tile != null) {
            tile.layout(0, 0, tile.getMeasuredWidth() + 0, tile.getMeasuredHeight() + 0);
        }
		final int mosaicLeft = 0;
		// The tiles container is bottom-aligned at full width, so its height equals its measured
		// height.
		final int mosaicTop = getHeight() - this.tilesContainer.getMeasuredHeight();
		final int mosaicWidth = r - l;
		final int mosaicHeight = getHeight() - mosaicTop;
		this.tilesContainer.layout(mosaicLeft, mosaicTop, mosaicLeft + mosaicWidth, mosaicTop + mosaicHeight);
		int cbar_leftside_left = 0;
		// The bottom bar sits at the bottom-left edge, in the same region as the tiles container.
		int cbar_leftside_top = getHeight() - (this.bottomBar.getMeasuredHeight() + 0);
		// The cover container spans the full width from the top, at its measured height.
		this.coverContainer.layout(0, 0, r - l, this.coverContainer.getMeasuredHeight());
		this.bottomBar.layout(cbar_leftside_left, cbar_leftside_top, cbar_leftside_left + this.bottomBar.getMeasuredWidth(), cbar_leftside_top + this.bottomBar.getMeasuredHeight());
    }

	@Override
	protected final void tagButtons() {
		super.tagButtons();
		if (this.coverTile != null) {
			// Two hints are requested on the cover tile: the generic tocTile id and one formatted
			// as tocTile-auth/flipboard/coverstories.
			HintManager.instance.showHint(this.coverTile, "tocTile");
			HintManager.instance.showHint(this.coverTile, StringUtil.format("%s-%s", "tocTile", "auth/flipboard/coverstories"));
		}
	}

	@Override
    public void onClick(View cover) {
        // The cover opens the section only for clicks on coverImage.
        if (cover.equals(this.coverImage)) {
            getContext().startActivity(this.coverStory.createOpenIntent(getContext()));
        }
	}

}
