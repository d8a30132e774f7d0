/*
 * Loads the user's saved sync state from the userstate row for the uid. The state blob is parsed
 * into user.state, and the pending-sync time and last refresh time are restored from values stored
 * in seconds. A sync is requested if a pending time was stored. With no row nothing changes. An
 * IOException skips the remaining fields and is logged as a warning.
 */
package flipboard.service;

import flipboard.json.JsonReader;
import flipboard.util.Logger;
import java.io.IOException;
import java.util.Date;

final class LoadUserStateOp extends DatabaseTable
{

    LoadUserStateOp(User user)
    {
        super();
        this.user = user;
    }

    @Override
    public final void createTable()
    {
        executeQuery("SELECT * FROM userstate where uid = ?", user.uid);
        if (cursor.moveToNext())
        {
            Logger logger = User.log;
            (new Object[1])[0] = cursor.getCount();
            try
            {
                byte abyte0[] = getBlob("state");
                if (abyte0 != null)
                {
                    // A null blob keeps the existing user.state.
                    user.state = (new JsonReader(abyte0)).readUserState();
                }
                // Stored in seconds; 1700 gives 1,700,000 ms. The product is computed as long.
                user.pendingStateTime = getInt("syncNeeded") * 1000L;
                if (user.pendingStateTime > 0L)
                {
                    // A positive stored time means a state push was still pending, so a sync is
                    // requested with no action attached.
                    user.syncAfterStateChange((Checkable2)null);
                }
                user.lastRefreshTime = 1000L * getInt("lastRefresh");
                Logger logger1 = User.log;
                (new Object[1])[0] = new Date(user.lastRefreshTime);
            }
            catch (IOException ioexception)
            {
                User.log.warning("failed to load user state: %E", ioexception);
            }
        }
    }

    final User user;
}
