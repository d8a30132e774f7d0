/*
 * Lays out the section tiles of a contents page as a grid. The two-argument constructor pads each
 * tile so the edit icon fits, and registers clicks on the grid itself. addView keeps an
 * add-section tile at the end, and tagChildViews attaches hints to each tile. tileHandler is
 * assigned from outside and must be set before a click arrives.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.StringUtil;

public class TOCPage$TilesContainer extends DynamicGridLayout implements View.OnClickListener {

    TileSectionHost tileHandler;

    public TOCPage$TilesContainer(Context context) {
        super(context);
    }

    public TOCPage$TilesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        Drawable delete = res.getDrawable(R.drawable.tileEditIcon);
        int deletew = delete.getIntrinsicWidth();
        int deleteh = delete.getIntrinsicHeight();
        // Left and top get half the edit icon's width and height on top of the base 30; for
        // example, a 40x40 icon gives padding (50, 50, 30, 30).
        this.setTilePadding(new Rect(30 + deletew / 2, 30 + deleteh / 2, 30, 30));
        // Only this constructor sets padding and the listener; the one-argument constructor sets
        // neither.
        setOnClickListener(this);
    }

    @Override
    public void addView(View child, int index) {
        int nblock = getChildCount();
        // A negative index means append; with 5 children, -1 becomes 5, and if child 4 is a
        // ScalableFrameLayout the view goes in at 4 instead.
        if (index < 0) {
            index = nblock;
        }
        // Keep the add-section tile as the last child
        if (index == nblock && nblock > 0 && this.getChildAt(nblock - 1) instanceof ScalableFrameLayout) {
            --index;
        }
        super.addView(child, index);
    }

    @Override
    public void onClick(View paramView) {
        // A click counts only while the service is not busy, and it only leaves edit mode.
        boolean emptyClick = !FlipboardService.instance.isBusy();
        if (emptyClick && tileHandler.isEditing()) {
            tileHandler.exitEditing();
        }
    }

    @Override
    protected final int getTileWidth() {
        return 350;
    }

    /**
     * Each tile gets a generic tocTile hint plus one keyed by its section's active id, such as
     * "tocTile-<id>". Tiles with no section, and views of other types, get no hints.
     */
    protected final void tagChildViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            String identifier = null;
            if (childView instanceof TileContainer) {
                Section section = ((TileContainer) childView).getSection();
                if (section != null) {
                    identifier = section.getActiveId();
                }
            } else if (childView instanceof ScalableFrameLayout) {
                identifier = "kFLAddSectionIdentifier";
            }
            if (identifier != null) {
                HintManager.instance.showHint(childView, "tocTile");
                HintManager.instance.showHint(childView, StringUtil.format("%s-%s", "tocTile", identifier));
            }
        }
    }
}
