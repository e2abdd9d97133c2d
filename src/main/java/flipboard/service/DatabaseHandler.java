/*
 * Base for classes that run SQL against one table through a shared SQLiteDatabase and read results
 * from a single current cursor. Subclasses set database and tableName and implement prepare.
 * executeQuery installs a cursor, the getX methods read columns of its current row by name, and
 * closeCursor releases it. Column indexes are cached per cursor and dropped whenever the cursor
 * changes, so a cached index never outlives the cursor it came from. Write helpers report either a
 * row id or whether the affected row count was exactly one.
 */
package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import flipboard.io.UsageEvent;
import flipboard.util.Format;
import flipboard.util.Log;

import java.util.HashMap;

abstract public class DatabaseHandler {

    protected SQLiteDatabase database;

    protected String tableName;

    /**
     * Current result cursor. It is public so callers can move through rows, but it is replaced
     * only through setCursor so the index cache stays in step with it.
     */
    public Cursor cursor;

    public abstract void prepare();

    /**
     * Returns the new row id. SQLiteDatabase.insert gives -1 on failure, which is logged and
     * returned as -1. Ids above Integer.MAX_VALUE throw rather than being cut short by the int
     * cast.
     */
    protected final int insertRow(ContentValues contentValues) {
        long rowId = database.insert(tableName, null, contentValues);
        if (rowId < 0) {
            Log.mainLog.error("FAILED TO INSERT ROW: table=%s, values=%s", tableName, contentValues);
        }
        if (rowId > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(Format.format("row id too larger for int: %d", rowId));
        }
        return (int) rowId;
    }

    /**
     * Call closeCursor before running another query: replacing a live cursor throws on tablets and
     * only logs an error on phones.
     */
    public final void executeQuery(String query, String... selectionArgs) {
        setCursor(database.rawQuery(query, selectionArgs));
    }

    protected final boolean tableExists(String tableName) {
        boolean result;
        // Uses its own temporary cursor, so the shared cursor and the index cache are untouched.
        Cursor tempCursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        result = tempCursor.getCount() > 0;
        tempCursor.close();
        return result;
    }

    // Caches column indexes so cursor.getColumnIndexOrThrow is called once per column name.
    private HashMap<String, Integer> columnIndexes;

    /**
     * Looks indexes up lazily. A missing column throws IllegalArgumentException from
     * getColumnIndexOrThrow, and nothing is cached for it.
     */
    private int getColumnIndex(String columnName) {
        if (columnIndexes == null) {
            // With a load factor of 2 and capacity 10, the map resizes only after it holds more
            // than 20 entries.
            columnIndexes = new HashMap<>(10, 2f);
        }
        Integer columnIndex = columnIndexes.get(columnName);
        if (columnIndex == null) {
            columnIndex = cursor.getColumnIndexOrThrow(columnName);
            columnIndexes.put(columnName, columnIndex);
        }
        return columnIndex;
    }

    public final String getString(String columnName) {
        // The second getColumnIndex call is served from the cache filled by the first.
        if (!cursor.isNull(getColumnIndex(columnName))) {
            return cursor.getString(getColumnIndex(columnName));
        } else {
            UsageEvent.logCount("unwanted.database_get_string_returned_null_value");
            return null;
        }
    }

    public final int getInt(String columnName) {
        if (!cursor.isNull(getColumnIndex(columnName))) {
            return cursor.getInt(getColumnIndex(columnName));
        } else {
            UsageEvent.logCount("unwanted.database_get_int_returned_null_value");
            // A null column reads as 0 here, the same as a stored 0; only the usage count tells
            // the two apart.
            return 0;
        }
    }

    public final byte[] getBlob(String columnName) {
        if (!cursor.isNull(getColumnIndex(columnName))) {
            return cursor.getBlob(getColumnIndex(columnName));
        } else {
            UsageEvent.logCount("unwanted.database_get_blob_returned_null_value");
            return null;
        }
    }

    public final boolean getBoolean(String columnName) {
        // Only a stored 1 is true. A 0, a null (read as 0) or any other number such as 2 gives
        // false.
        return getInt(columnName) == 1 ? true : false;
    }

    protected final boolean updateRows(ContentValues contentValues, String whereClause, String[] whereArgs) {
        // True only when exactly one row matched. Updating 0 or 3 rows returns false and logs
        // nothing.
        boolean success = database.update(tableName, contentValues, whereClause, whereArgs) == 1 ? true : false;

        return success;
    }

    protected final boolean deleteRow(String whereClause, String[] whereArgs) {
        boolean success = true;

        // Same exactly-one rule as updateRows, but a count other than one is logged.
        if (database.delete(tableName, whereClause, whereArgs) != 1) {
            success = false;
            Log.mainLog.error("FAILED TO DELETE ROW: table=%s, where=%s", tableName, whereClause);
        }

        return success;
    }

    /**
     * Returns the raw count for deletes that may touch many rows, with no logging.
     */
    protected final int deleteRows(String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    final void closeCursor() {
        if (cursor != null) {
            cursor.close();
            // Clearing the field lets the next executeQuery set a cursor without tripping the
            // overwrite check.
            setCursor(null);
        }
    }

    private void setCursor(Cursor cursor) {
        // The check fires only when a non-null cursor replaces another non-null one; clearing with
        // null always passes.
        if (this.cursor != null && cursor != null) {
            if (FlipboardManager.instance.isTablet) {
                throw new RuntimeException("DatabaseHandler with existing cursor will have cursor overwritten");
            } else {
                // On phones only log an error.
                Log.mainLog.error("DatabaseHandler with existing cursor will have cursor overwritten");
            }
        }
        this.cursor = cursor;
        // Cached indexes belong to the old cursor's column layout, so the cache is dropped.
        columnIndexes = null;
    }

}
