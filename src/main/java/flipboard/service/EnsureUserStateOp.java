/*
 * Makes sure a userstate row exists for the user. It queries by uid and, only when no row comes
 * back, inserts a row that sets just the uid column.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.util.Logger;

final class EnsureUserStateOp extends DatabaseTable
{

    EnsureUserStateOp(User user)
    {
        super();
        this.user = user;
    }

    @Override
    public final void createTable()
    {
        executeQuery("select uid from userstate where uid = ?", user.uid);
        // moveToNext returning false means no row matched the uid.
        if (!cursor.moveToNext())
        {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("uid", user.uid);
            insertRow(contentvalues);
            Logger logger = User.log;
            (new Object[1])[0] = user.uid;
        }
    }

    final User user;
}
