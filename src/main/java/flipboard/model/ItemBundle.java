/*
 * Nested bundle whose root is its parent, when it has one; writeItems appends decoded items to the
 * first panel snapshot of the parent.
 */
package flipboard.model;

import java.io.IOException;
import java.util.List;

public final class ItemBundle extends AbstractItem {
    public int index;

    public List fields;

    public List pages;

    public List panels;

    public String title4;

    public ItemBundle parent;

    public int userId;

    /**
     * Goes up one level only: the parent's own parent is not followed.
     */
    public final ItemBundle getRoot() {
        return parent != null ? parent : this;
    }

    public final void writeItems(List items) throws IOException {
        Snapshot state = (Snapshot) parent.panels.get(0);
        state.appendDecoded(items);
    }
}
