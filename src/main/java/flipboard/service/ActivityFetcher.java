/*
 * Keeps commentary data per item id in a SQLite table and a bounded, access-ordered in-memory map,
 * and answers lookups from the map. The constructor opens the database, deletes rows that expired
 * more than two days ago, and loads the rest into the map. CachingObserver writes new results to
 * both stores, and loadFromCache builds a result for a list of ids from the map alone.
 */
package flipboard.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import flipboard.json.JSONParser;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityFetcher {
    static final Log log;
    final SQLiteDatabase database;
    final ConcurrentHashMap<String, String> pendingIds = new ConcurrentHashMap();
    /**
     * Access order is on, so each get moves an entry to the end, and the least recently used entry
     * is dropped once size passes 1000; 100 is only the initial capacity.
     */
    final Map<String, String> lruCache = new LinkedHashMap<String, String>(100, 1.0f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 1000;
        }
    };

    static {
        log = Log.getLogger("activity");
    }

    public ActivityFetcher(Context context) {
        // Database version 1; onUpgrade does nothing.
        this.database = new SQLiteOpenHelper(context, "activity-v1.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE activity(id TEXT, expires INTEGER, data TEXT, PRIMARY KEY(id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // no migration
            }
        }.getWritableDatabase();

        // 172800000 ms is 48 hours, converted to seconds to match the stored expires values; rows
        // expiring before that cutoff are deleted.
        long expireTime = (System.currentTimeMillis() - 172800000) / 1000;
        this.database.delete("activity", "expires < ?", new String[]{String.valueOf(expireTime)});
        // Ascending expiry order loads the latest-expiring rows last, making them most recent in
        // the map, so when more than 1000 rows remain the earliest-expiring ones are evicted
        // during loading.
        Cursor cursor = this.database.rawQuery("SELECT id, data FROM activity ORDER BY expires", null);
        try {
            while (cursor.moveToNext()) {
                this.lruCache.put(String.valueOf(cursor.getString(0)), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Null or empty ids never reach the observer. Otherwise it gets one item per id, in the same
     * order with duplicates kept: cached data parsed with ttl 60, or an empty placeholder with ttl
     * 10. A parse failure only logs a warning, and the observer gets no result.
     */
    final void loadFromCache(List<String> ids, Flap$CommentaryObserver observer) {
        if (ids != null && ids.size() != 0) {
            try {
                List<CommentaryResult$Item> batchItems = new ArrayList();
                for (String s : ids) {
                    String data = (String) this.lruCache.get(s);
                    if (data != null) {
                        CommentaryResult$Item item = new JSONParser(data).readCommentaryResultItem();
                        item.ttl = 60;
                        batchItems.add(item);
                    } else {
                        CommentaryResult$Item item2 = CommentaryResult$Item.create();
                        item2.id = s;
                        item2.ttl = 10;
                        batchItems.add(item2);
                    }
                }
                CommentaryResult commentaryResult = new CommentaryResult();
                commentaryResult.items = batchItems;
                observer.onResult(commentaryResult);
            } catch (IOException e) {
                Log.mainLog.warnException((Throwable) e);
            }
        }
    }
}
