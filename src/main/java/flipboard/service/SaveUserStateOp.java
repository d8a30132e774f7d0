/*
 * Saves the user's sync state. It serializes user.state and stores it with the pending-sync time
 * in seconds, updating the row for the uid. When no row was updated, it inserts a new row that
 * also carries the uid. A serialization error is logged as a warning and nothing is written.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.json.JsonSerializer;
import flipboard.util.Logger;
import java.io.IOException;

final class SaveUserStateOp extends DatabaseTable
{

    SaveUserStateOp(User user)
    {
        super();
        this.user = user;
    }

    @Override
    public final void createTable()
    {
        ContentValues contentvalues = new ContentValues();
        try
        {
            contentvalues.put("state", JsonSerializer.serializeSyncState(user.state));
            // Milliseconds become whole seconds by integer division, so 1,700,999 ms is stored as
            // 1700.
            contentvalues.put("syncNeeded", Long.valueOf(user.pendingStateTime / 1000L));
            if (updateRows(contentvalues, "uid = ?", new String[] {
                user.uid
            }))
            {
                Logger logger = User.log;
            } else
            {
                // The uid is added only for the insert, since the update matched on it already.
                contentvalues.put("uid", user.uid);
                insertRow(contentvalues);
                Logger logger1 = User.log;
            }
        }
        catch (IOException ioexception)
        {
            User.log.warning("failed to save user state: %E", ioexception);
        }
    }

    final User user;
}
