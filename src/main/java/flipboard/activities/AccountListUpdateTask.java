/*
 * Applies a freshly loaded account list to the account chooser dialog when run. In multi-select
 * mode it first copies the selected-target keys and lets excludeAccounts trim that copy against
 * the loaded items. Any keys left in the copy are then dropped from selectedTargets. In
 * single-select mode it auto-toggles the first chooser entry that has an item. Loading indicators
 * are reset either way.
 */
package flipboard.activities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import flipboard.app.R;
import flipboard.model.ItemList;

final class AccountListUpdateTask implements Runnable {
    final AccountChooserCallback callback;
    final ItemList itemList;

    AccountListUpdateTask(AccountChooserCallback accountChooserCallback, ItemList itemList) {
        this.callback = accountChooserCallback;
        this.itemList = itemList;
    }

    @Override
    public final void run() {
        // A null item list skips every chooser update but still falls through to hide the anchor
        // view and reset the title below.
        if (this.itemList.items != null) {
            if (this.callback.activity.isMultiSelect()) {
                // Working on a copy lets excludeAccounts alter the key set while selectedTargets
                // itself stays untouched until the removal loop.
                Set hashSet = new HashSet(this.callback.activity.selectedTargets.keySet());
                this.callback.activity.excludeAccounts(this.itemList.items, hashSet);
                Iterator it = hashSet.iterator();
                while (it.hasNext()) {
                    this.callback.activity.selectedTargets.remove((String) it.next());
                }
            }
            // The final flag is true only in single-select mode.
            this.callback.activity.addItems(this.itemList.items, this.callback.chooser, this.callback.account, !this.callback.activity.isMultiSelect());
            if (!this.callback.activity.isMultiSelect()) {
                // Example: if rows 0 and 1 carry no item and row 2 does, row 2 is toggled and the
                // loop stops there.
                for (int i = 0; i < this.callback.chooser.getCount(); i++) {
                    NavEntry navEntry = (NavEntry) this.callback.chooser.getItem(i);
                    if (navEntry.item != null) {
                        this.callback.activity.toggleItem(navEntry.item, this.callback.account);
                        break;
                    }
                }
            }
        }
        // 8 is View.GONE, so the anchor view is hidden once loading ends.
        this.callback.anchorView.setVisibility(8);
        this.callback.dialog.setText(this.callback.activity.getResources().getString(R.string.choose_account_title));
    }
}
