/*
 * Plain data holder for a titled group with a count, meta info, items and children.
 */
package flipboard.model;

import java.util.List;

public final class Container extends ModelBase {
    public String title;

    public int count;

    public ItemInfo meta;

    public List items;

    public List children;

}
