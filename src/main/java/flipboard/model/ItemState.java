/*
 * Plain data: a full flag, tags, pending entries, items, lists indexed by key, and extra info.
 */
package flipboard.model;

import flipboard.json.AccountMap;

import java.util.List;
import java.util.Map;

public final class ItemState extends ModelBase {
    public boolean isFull;

    public List tags;

    public List pending;

    public List items;

    public Map indexed;

    public AccountMap info;
}
