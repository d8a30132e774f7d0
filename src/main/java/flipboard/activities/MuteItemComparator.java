/*
 * Orders MuteItems by display name ignoring case, so names that differ only in case compare equal.
 * buildItems uses it to sort each group.
 */
package flipboard.activities;

import java.util.Comparator;

final class MuteItemComparator implements Comparator {
    final MuteListAdapter adapter;

    MuteItemComparator(MuteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(Object lhsObject, Object rhsObject) {
        MuteItem lhs = (MuteItem) lhsObject;
        MuteItem rhs = (MuteItem) rhsObject;
        return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
    }
}
