/*
 * A user's stored item data held in a Snapshot: tags, pending entries and item references, kept
 * either in a shared list or in lists keyed by an id. addTag, addReference and removeReference set
 * the transient dirty flag only when they actually change something. Apart from isEmpty and
 * hasReference, the methods need data and its state to be non-null.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UserItem extends AbstractItem {
    static final String USER_TYPE = String.valueOf("user");

    public String key;

    public String type2 = USER_TYPE;

    public int version;

    public Snapshot data;

    /**
     * Set true by successful tag and reference edits and never cleared in this class; transient,
     * so Java serialization skips it.
     */
    public transient boolean dirty;

    public UserItem() {
    }

    /**
     * Uses the first panel of the bundle's root as its snapshot, the same object rather than a
     * copy.
     */
    public UserItem(ItemBundle bundle) {
        data = (Snapshot) bundle.getRoot().panels.get(0);
    }

    /**
     * Builds a new Snapshot from the previous item's data, or from null when prev is null.
     */
    public UserItem(UserItem prev) {
        data = new Snapshot(prev == null ? null : prev.data);
    }

    /**
     * Only an item without a snapshot is empty; a snapshot with no tags or references still counts
     * as non-empty.
     */
    public final boolean isEmpty() {
        return data == null;
    }

    /**
     * Returns false without creating a list when tags is null, and also when add on the collection
     * returns false.
     */
    public final boolean addTag(String tag) {
        if (data.state.tags != null && data.state.tags.add(tag)) {
            dirty = true;
            return true;
        }
        return false;
    }

    public final boolean hasTag(String tag) {
        return data.state.tags != null && data.state.tags.contains(tag);
    }

    /**
     * Appends without a duplicate check and without setting dirty.
     */
    public final void addEntry(ActionEntry existing) {
        data.state.pending.add(existing);
    }

    /**
     * A reference needs a serviceUrl and an account id or screen name, or it is rejected. With an
     * aid it goes into that key's list in indexed, creating the map and the list on demand;
     * without one it goes into the shared items list. Duplicates by ItemReference.equals are
     * skipped, e.g. a second reference with the same service and screen name returns false.
     */
    public final boolean addReference(ItemReference reference, String aid) {
        if ((reference.accountId != null || reference.screenName != null) && reference.serviceUrl != null) {
            List ref;
            if (aid != null) {
                if (data.state.indexed == null)
                    data.state.indexed = new HashMap();
                ref = (List) data.state.indexed.get(aid);
                if (ref == null) {
                    ref = new ArrayList();
                    data.state.indexed.put(aid, ref);
                }
            } else {
                if (data.state.items == null)
                    data.state.items = new ArrayList();
                ref = data.state.items;
            }
            if (!ref.contains(reference)) {
                ref.add(reference);
                dirty = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the shared list when aid is null or no index exists yet; an aid with no list in the
     * index gives false.
     */
    public final boolean removeReference(ItemReference reference, String aid) {
        List man;
        if (aid != null && data.state.indexed != null)
            man = (List) data.state.indexed.get(aid);
        else
            man = data.state.items;
        if (man != null && man.remove(reference)) {
            dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Checks the shared list first, then the aid's list; a reference indexed under a different aid
     * is not found.
     */
    public final boolean hasReference(ItemReference test, String aid) {
        if (data != null && data.state != null) {
            if (data.state.items != null && data.state.items.contains(test))
                return true;
            if (aid != null && data.state.indexed != null) {
                List man = (List) data.state.indexed.get(aid);
                return man != null && man.contains(test);
            }
        }
        return false;
    }

    /**
     * The count is the snapshot's label parsed as an int; a null label counts as 0.
     */
    public final int getCount() {
        Snapshot state = data;
        return state.label == null ? 0 : Integer.parseInt(state.label);
    }
}
