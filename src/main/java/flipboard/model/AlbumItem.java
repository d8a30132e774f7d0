/*
 * Content card holding child cards; its items are the children flattened by ItemList.flatten, so
 * expanded albums nested inside are opened up as well.
 */
package flipboard.model;

import java.util.List;

public final class AlbumItem extends ContentCard {
    public List children;

    public boolean isExpanded;

    public String link;

    public String title3;

    public String caption;

    public boolean hasHeader;

    public boolean hasFooter;

    public boolean isLocked;

    @Override
    public final List getItems() {
        // Computed on the first call and kept in cachedItems; later changes to children are not
        // picked up while the cache is set.
        if (cachedItems == null && children != null)
            cachedItems = ItemList.flatten(children);
        return cachedItems;
    }

    @Override
    public final boolean hasItems() {
        // A link counts as content even when there are no children.
        return super.hasItems() || link != null;
    }

    @Override
    public final int getKind() {
        return 8;
    }

    @Override
    public final boolean isLocked() {
        return hasHeader;
    }

    @Override
    public final boolean isImageHidden() {
        return hasFooter;
    }
}
