/*
 * Base for tables that share one database handle and one current cursor. Subclasses set database
 * and tableName, run executeQuery, read columns of the current row by name through a per-instance
 * cache of column indexes, and release the cursor with closeCursor. The insert, update and delete
 * helpers wrap SQLiteDatabase calls and turn their counts into int ids or success flags.
 */
package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import flipboard.util.Logger2;
import flipboard.util.StringUtil;

/*
 * Base class for database tables.
 */
public abstract class DatabaseTable {
    protected SQLiteDatabase database;
    protected Cursor cursor;
    protected String tableName;
    
    /**
     * Maps column names to indexes; it is filled on first lookup and never cleared, so every query
     * on this table must return the same column layout.
     */
    private HashMap columnIndexCache;

    // Creates the table; implemented by each subclass.
    protected abstract void createTable();
    
    /**
     * A failed insert returns -1, which is logged and passed back as -1; ids above
     * Integer.MAX_VALUE throw instead of being truncated.
     */
    protected final int insertRow(ContentValues values) {
        long id = database.insert(tableName, null, values);

        if (id < 0) {
            Logger2.main.warning("FAILED TO INSERT ROW: table=%s, values=%s", tableName, values);
        }
        if (id > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(StringUtil.format("row id too larger for int: %d", id));
        }

        return (int) id;
    }

    protected final void executeQuery(String query, String ... selectionArgs) {
        // The new cursor becomes the one every getter reads until closeCursor releases it.
        cursor = database.rawQuery(query, selectionArgs);
    }
   
    private int getColumnIndex(String column) {
        if (columnIndexCache == null) {
            columnIndexCache = new HashMap(10, 2);
        }
        Integer index = (Integer)columnIndexCache.get(column);
        if (index == null) {
            // Throws IllegalArgumentException for an unknown column, and nothing is cached in that
            // case.
            int col = cursor.getColumnIndexOrThrow(column);
            columnIndexCache.put(column, col);
            return col;
        } else {
            return index.intValue();
        }
    }

    public final String getString(String column) {
        return cursor.getString(getColumnIndex(column));
    }
    
    public final int getInt(String column) {
        return cursor.getInt(getColumnIndex(column));
    }
    
    public final byte[] getBlob(String column) {
        return cursor.getBlob(getColumnIndex(column));
    }
    
    public final boolean getBoolean(String column) {
        // Any stored value other than 1, including 0 or 2, reads as false.
        return cursor.getInt(getColumnIndex(column)) == 1;
    } 

    protected final boolean updateRows(ContentValues values, String whereClause, String[] whereArgs) {
        int count = database.update(tableName, values, whereClause, whereArgs);

        // Reports success only when exactly one row changed; zero or several rows give false even
        // though the update was applied.
        return count == 1;
    }

    protected final boolean deleteRow(String whereClause, String[] whereArgs) {
        int count = database.delete(tableName, whereClause, whereArgs);
        // As with updates, deleting zero rows or several rows counts as a failure and is logged.
        if (count != 1) {
            Logger2.main.warning("FAILED TO DELETE ROW: table=%s, where=%s", tableName, whereClause);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the raw count without judging it.
     */
    protected final int deleteRows(String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }
    
    final void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
