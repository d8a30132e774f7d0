/*
 * Stores one account in the database and in the user's accounts map, then notifies observers with
 * ACCOUNT_ADDED and updates the user's sections. If the key is already mapped, the account reuses
 * that row's id and state and updates the row; a new key inserts a row and takes its id. Only uid,
 * descriptor and metaData carry values; the other columns are written as null.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializer;
import flipboard.util.Logger2;

import java.io.IOException;

final class SaveAccountTask extends DatabaseTable {
    final Account account;

    final User service;
    SaveAccountTask(User param1, Account param2) {
        super();
        this.service = param1;
        this.account = param2;
    }

    @Override  // flipboard.service.DatabaseTable
    public final void createTable() {
        ContentValues cv = new ContentValues();
        Account prev = (Account) this.service.accounts.get(this.account.getKey());
        try {
            cv.put("uid", this.service.uid);
            cv.put("descriptor", JsonSerializer.serializeUserInfo(this.account.getInfo()));
            cv.put("service", ((byte[])null));
            cv.put("serviceId", ((byte[])null));
            cv.put("name", ((byte[])null));
            cv.put("screenName", ((byte[])null));
            cv.put("email", ((byte[])null));
            cv.put("image", ((byte[])null));
            cv.put("profile", ((byte[])null));
            cv.put("metaData", JsonSerializer.serializeShareState(this.account.getState()));
            // The stored account's id and state replace the new one's, so metaData is serialized
            // again from the carried-over state.
            if(prev != null) {
                this.account.setAccountId(prev.getAccountId());
                this.account.setState(prev.getState());
                cv.put("metaData", JsonSerializer.serializeShareState(this.account.getState()));
                // Nothing to store when the account is clean and unchanged.
                if(!this.account.getState().dirty && prev.isSameAs(this.account)) {
                    return;
                }
                this.updateRows(cv, "id = ?", new String[]{String.valueOf(prev.getAccountId())});
                Logger2 log = User.log;
                Object[] logArgs = {this.account.getAccountKey(), prev.getAccountId()};
                this.service.accounts.put(this.account.getKey(), this.account);
            }
            else {
                // The insert result becomes the account id, and the account is mapped even when
                // that id is negative.
                this.account.setAccountId(this.insertRow(cv));
                if(this.account.getAccountId() >= 0L) {
                    Logger2 log = User.log;
                    Object[] logArgs = {this.account};
                }

                this.service.accounts.put(this.account.getKey(), this.account);
            }

            // The dirty flag is cleared after either write, so saving the same unchanged account
            // again is skipped by the check above.
            this.account.getState().dirty = false;
            this.service.notifyObservers(SyncEvent.ACCOUNT_ADDED, this.account);
            this.service.updateSectionsForAccount(this.account);
        }
        catch(IOException e) {
            // IOExceptions raised in the try block are logged here and not rethrown.
            Logger2.LOG.error("couldn\'t load account: %-E", e);
        }
    }
}
