/*
 * Creates and migrates the local SQLite schema for accounts, sections and user state at schema
 * version 7.
 */
package flipboard.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import flipboard.util.Logger2;

final class DatabaseHelper extends SQLiteOpenHelper {
    final FlipboardService service;

    DatabaseHelper(FlipboardService service, Context context, String str) {
        super(context, str, null, 7);
        this.service = service;
    }

    /**
     * Fresh installs get every column directly, including metaData and descriptor, so none of the
     * upgrade steps run for them.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, serviceId TEXT, name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB, descriptor BLOB)");
        database.execSQL("CREATE TABLE sections(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, sectionId TEXT, remoteId TEXT, title TEXT, image TEXT, private BOOL, unreadRemoteId TEXT, items BLOB, tocItem BLOB, pos INTEGER DEFAULT 0, metaData BLOB, descriptor BLOB)");
        database.execSQL("CREATE TABLE userstate(id INTEGER PRIMARY KEY, uid TEXT, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
    }

    /**
     * Starts at the case for oldVersion and runs every later case: from 4 all three steps run,
     * from 6 only the accounts descriptor column is added. Any other old version, including those
     * below 4, matches only default and nothing changes.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int i) {

        // Each step falls through so older databases receive every later migration.
        switch (oldVersion) {
            case 4:
                database.execSQL("ALTER TABLE sections ADD COLUMN metaData BLOB");
                database.execSQL("ALTER TABLE accounts ADD COLUMN metaData BLOB");
                Logger2 logger2 = Logger2.main;
            case 5:
                database.execSQL("ALTER TABLE sections ADD COLUMN descriptor BLOB");
                logger2 = Logger2.main;
            case 6:
                database.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB");
                logger2 = Logger2.main;
            default:
        }
    }
}
