/*
 * Writes the user's last refresh time into the lastRefresh column of rows matching the uid,
 * converting milliseconds to seconds by integer division. No row is inserted if none matches.
 */
package flipboard.service;

import android.content.ContentValues;

final class UpdateLastRefreshOp extends DatabaseTable
{

    UpdateLastRefreshOp(User user)
    {
        super();
        this.user = user;
    }

    @Override
    public final void createTable()
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("lastRefresh", Long.valueOf(user.lastRefreshTime / 1000L));
        updateRows(contentvalues, "uid = ?", new String[] {
            user.uid
        });
    }

    final User user;
}
