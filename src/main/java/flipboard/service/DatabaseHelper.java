/*
 * SQLiteOpenHelper compares the stored version with the 8 passed to super, then calls onCreate for
 * a new database or onUpgrade for an older one. Both paths must end with the same tables and
 * columns.
 */
package flipboard.service;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import flipboard.io.UsageEvent;
import flipboard.util.Log;

/**
 * Database helper at schema version 8 for magazines, accounts, sections and user state.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    final FlipboardManager manager;

    DatabaseHelper(FlipboardManager manager, Context context, String name) {
        // Raising this version needs a matching case in onUpgrade and the new column or table in
        // onCreate as well.
        super(context, name, null, 8);
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase sql) {
        // A fresh install creates the full version 8 schema at once, so onUpgrade never runs for
        // it.
        sql.execSQL("CREATE TABLE magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)");
        sql.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, serviceId TEXT, name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB, descriptor BLOB)");
        sql.execSQL("CREATE TABLE sections(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, sectionId TEXT, remoteId TEXT, title TEXT, image TEXT, private BOOL, unreadRemoteId TEXT, items BLOB, tocItem BLOB, pos INTEGER DEFAULT 0, metaData BLOB, descriptor BLOB)");
        sql.execSQL("CREATE TABLE userstate(id INTEGER PRIMARY KEY, uid TEXT, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sql, int old, int newer) {
        // NOTE: the cases fall through on purpose, so every later upgrade step runs too.
        switch (old) {
            // The starting point decides how much runs. From 4, every step below is applied; from
            // 7, only the magazines table is created. Any version not listed, including those
            // below 4, changes nothing.
            case 4:
                sql.execSQL("ALTER TABLE sections ADD COLUMN metaData BLOB");
                sql.execSQL("ALTER TABLE accounts ADD COLUMN metaData BLOB");
            case 5:
                sql.execSQL("ALTER TABLE sections ADD COLUMN descriptor BLOB");
            case 6:
                sql.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB");
            case 7:
                // IF NOT EXISTS and the catch keep a failed magazines step from aborting the
                // upgrade; the failure is logged and counted.
                try {
                    sql.execSQL("CREATE TABLE IF NOT EXISTS magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)");
                } catch (SQLException e) {
                    // The upgrade still completes and the version is recorded as 8, so the
                    // magazines step is not tried again on a later open.
                    Log.mainLog.error("Error adding the magazines table");
                    UsageEvent.logCount("unwanted.migration_to_v8_failed");
                }
                break;
            default:
                break;
        }
    }
}
