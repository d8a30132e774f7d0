/*
 * For each listed account, deletes its row by account id, removes it from the user's accounts map
 * by key, and notifies observers with ACCOUNT_REMOVED. The work runs in the createTable override.
 */
package flipboard.service;

import flipboard.util.Logger2;

import java.util.List;

final class RemoveAccountsTask extends DatabaseTable {
    final List accounts;

    final User service;
    RemoveAccountsTask(User param1, List param2) {
        super();
        this.service = param1;
        this.accounts = param2;
    }

    @Override  // flipboard.service.DatabaseTable
    public final void createTable() {
        for(Account a: (List<Account>) this.accounts) {
            Logger2 log = User.log;
            Object[] logArgs = {a};
            this.deleteRow("id = ?", new String[]{String.valueOf(a.getAccountId())});
            this.service.accounts.remove(a.getKey());
            this.service.notifyObservers(SyncEvent.ACCOUNT_REMOVED, a);
        }
    }
}
