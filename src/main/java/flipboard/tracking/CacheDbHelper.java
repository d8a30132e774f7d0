/*
 * Creates the download table the first time the database is opened, and recreates it empty when
 * the stored schema version differs.
 */
package flipboard.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the download cache database at schema version 1.
 */
final class CacheDbHelper extends SQLiteOpenHelper {
    CacheDbHelper(DownloadCache cache, Context context, String name) {
        // A null cursor factory gives SQLite's default cursors.
        super(context, name, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // url is the primary key, so INSERT OR REPLACE keeps one row per url. Times are seconds.
        database.execSQL("CREATE TABLE download(url TEXT PRIMARY KEY, touched INTEGER, downloaded INTEGER, expires INTEGER, contentLength INTEGER, contentType TEXT, charset TEXT, location TEXT, width INTEGER, height INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The rows only describe cached files, so an old table is dropped; without rows the cache
        // starts with a fresh directory.
        database.execSQL("DROP TABLE IF EXISTS download");
        onCreate(database);
    }
}
