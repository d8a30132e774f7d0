/*
 * Plain data: a labeled list of items.
 */
package flipboard.model;

import java.util.List;

public final class Section extends ModelBase {
    public String label;

    public List items;
}
