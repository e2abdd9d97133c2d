/*
 * Wraps a commentary observer so each fetched result is written to the fetcher's in-memory map and
 * activity table before being passed on. A refresh task is posted one second after every result or
 * error, whether or not the result carries items.
 */
package flipboard.service;

import android.database.Cursor;

import flipboard.json.JSONSerializerBase;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;

import java.util.List;

class ActivityFetcher$CachingObserver implements Flap$CommentaryObserver {
    final ActivityFetcher fetcher;
    final List ids;
    final Flap$CommentaryObserver observer;

    ActivityFetcher$CachingObserver(ActivityFetcher fetcher, List list, Flap$CommentaryObserver commentaryObserver) {
        this.fetcher = fetcher;
        this.ids = list;
        this.observer = commentaryObserver;
    }

    @Override
    public final void onResult(CommentaryResult result) {
        CommentaryResult commentaryResult = (CommentaryResult) result;
        scheduleRefresh();
        if (commentaryResult.items != null) {
            long now = System.currentTimeMillis();
            for (CommentaryResult$Item item : commentaryResult.items) {
                String jsonData = JSONSerializerBase.toJsonString(item);
                this.fetcher.lruCache.put(item.id, jsonData);
                // TTL is in seconds: with now at 1,000,000 ms and ttl 60, expires is 1,060,000 ms
                // and 1060 is stored, matching the seconds-based cleanup in the fetcher.
                long expires = now + (item.ttl * 1000);
                // INSERT OR REPLACE overwrites any row with the same id; rawQuery runs the
                // statement only when the cursor is moved, so moveToFirst performs the write.
                Cursor cursor = this.fetcher.database.rawQuery("INSERT OR REPLACE INTO activity (id,expires,data) VALUES (?,?,?)", new String[]{item.id, String.valueOf(expires / 1000), jsonData});
                try {
                    cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
        }
        // The wrapped observer receives the result only after all items are stored.
        this.observer.onResult(commentaryResult);
    }

    private void scheduleRefresh() {
        FlipboardManager.instance.postToHandlerDelayed(1000, new ActivityFetcher$CachingObserver$RefreshTask(this));
    }

    @Override
    public final void onError(String s) {
        scheduleRefresh();
        this.observer.onError(s);
    }
}
