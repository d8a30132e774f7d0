/*
 * A TOC tile that can't be dragged and shows a CoverStoryView as its content. When a section
 * update ends, it has the enclosing cover page rebind its cover story if the section has items and
 * either the update reports changes or the cover already holds story text.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.json.AccountMap;
import flipboard.service.Section;
import flipboard.service.SectionEvent;
import flipboard.util.MathUtil;

public final class CoverTile extends TileContainer {

	public CoverTile(final Context context, TileGridView tileGrid, Section section) {
        super(context, tileGrid, section);
    }

    /**
     * With isDraggable false, initViews adds no edit icon and no long-press drag to this tile.
     */
    @Override
    public final boolean isDraggable() {
        return false;
    }

    @Override
    protected final boolean isDraggable2() {
        return false;
    }

    public final CoverStoryTextView getStoryText() {
        return ((CoverStoryView) frontTile).getStoryText();
    }

    @Override
    public final void onSectionUpdate(Section section, SectionEvent message, Object messageObject) {
        super.onSectionUpdate(section, message, messageObject);

        switch (message) {
        // On END_UPDATE, messageObject must be an AccountMap and the TOC page must be a
        // TOCCoverPage. The superclass handling has already run by this point.
        case END_UPDATE: {
            if (section.hasItems()) {
                AccountMap changes = (AccountMap) messageObject;
                CoverStoryView cover = (CoverStoryView) frontTile;
                if (changes.containsKey("changes") || MathUtil.hasText(cover.storyText.getText())) {
                    ((TOCCoverPage) getTocPage()).bindCoverStory(section);
                }
            }
        }
        }
    }

    @Override
    protected final BaseItemView createContent() {
        return new CoverStoryView(this, this);
    }
}
