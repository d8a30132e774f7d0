/*
 * Opens a SQLite database named by the caller at schema version 1 with the default cursor factory,
 * and on first creation builds one activity table holding a text id as primary key, an integer
 * expiry and a text payload. The owning ActivityCache is kept in a field.
 */
package flipboard.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import flipboard.util.Logger;

final class ActivityDbHelper extends SQLiteOpenHelper
{

    ActivityDbHelper(ActivityCache activitycache, Context context, String s)
    {
        super(context, s, null, 1);
        cache = activitycache;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // onCreate runs only when the database file does not exist yet. PRIMARY KEY(id) makes a
        // second plain insert with an existing id fail.
        sqlitedatabase.execSQL("CREATE TABLE activity(id TEXT, expires INTEGER, data TEXT, PRIMARY KEY(id))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        Logger logger = Logger.log;
        Object[] args = {i, j};
    }

    final ActivityCache cache;
}
