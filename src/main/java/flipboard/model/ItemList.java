/*
 * List item whose items come from items or, when that is null, from fallbackItems, flattened so
 * that expanded albums appear inline.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemList extends AbstractItem {
    public List items;

    public List fallbackItems;

    public String label;

    public final List getItems() {
        return flatten(items != null ? items : fallbackItems);
    }

    /**
     * Cards pass through unchanged, except that an expanded AlbumItem becomes a TextCard with the
     * album's title followed by the album's own items; null input gives an empty list. Example: A
     * followed by an expanded album X with children 1 and 2 gives A, a header for X, 1, 2.
     */
    static List flatten(List original) {
        List flattened = new ArrayList(original != null ? original.size() : 0);
        if (original != null) {
            for (Iterator i = original.iterator(); i.hasNext(); ) {
                Card section = (Card) i.next();
                if (!(section instanceof AlbumItem) || !((AlbumItem) (section)).isExpanded)
                    flattened.add(section);
                else {
                    flattened.add(new TextCard(String.valueOf(section.getTitle2()), null));
                    flattened.addAll(section.getItems());
                }
            }
        }
        return flattened;
    }
}
