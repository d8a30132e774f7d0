/*
 * One muted entry in MuteListAdapter. It starts checked and tracks whether the user changed it.
 */
package flipboard.activities;

import flipboard.model.ItemReference;

final class MuteItem {
    boolean checked;
    final MuteListAdapter adapter;
    boolean dirty;
    ItemReference info;
    
    MuteItem(MuteListAdapter adapter, ItemReference info) {
        this.adapter = adapter;
        checked = true;
        this.info = info;
    }

    /**
     * Prefers displayName and falls back to screenName. When both are null it returns an empty
     * string, so the comparator never sees null.
     */
    final String getDisplayName() {
        String name;
        if (info.displayName != null) {
            name = info.displayName;
        }
        else {
            name = info.screenName;
        }
        if (name != null) {
            return name.toString();
        }
        return "";
    }
}
