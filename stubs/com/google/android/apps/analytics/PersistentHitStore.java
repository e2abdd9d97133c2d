// Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics), which no registry serves,
// under the obfuscated member names AnalyticsService calls. Written for this project: not the
// vendor's code.
package com.google.android.apps.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A hit store kept on the device: hits in the database "google_analytics_stand_in.db", the visitor
 * (id, visits, referrer) in the preferences file "com.google.android.apps.analytics".
 */
public final class PersistentHitStore implements HitStore {
    static final String PREFERENCES = "com.google.android.apps.analytics";
    static final String KEY_REFERRER = "referrer";
    private static final String KEY_VISITOR_ID = "visitorId";
    private static final String KEY_VISITS = "visits";
    private static final String KEY_VISIT_START = "visitStart";
    private static final String TABLE = "hits";

    private final SQLiteOpenHelper database;
    private final SharedPreferences visitor;
    private int sampleRate = 100;
    private boolean anonymizeIp;

    public PersistentHitStore(Context context) {
        this.database = new SQLiteOpenHelper(context, "google_analytics_stand_in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (hit_id INTEGER PRIMARY KEY AUTOINCREMENT, hit_string TEXT NOT NULL, hit_time INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        this.visitor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!visitor.contains(KEY_VISITOR_ID)) {
            visitor.edit().putInt(KEY_VISITOR_ID, new Random().nextInt(Integer.MAX_VALUE)).commit();
        }
    }

    @Override
    public final void a(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public final void a(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    @Override
    public final boolean a(String referrer) {
        if (referrer == null || referrer.length() == 0) {
            return false;
        }
        return visitor.edit().putString(KEY_REFERRER, referrer).commit();
    }

    @Override
    public final void c() {
        visitor.edit()
                .putInt(KEY_VISITS, visitor.getInt(KEY_VISITS, 0) + 1)
                .putLong(KEY_VISIT_START, System.currentTimeMillis())
                .commit();
    }

    /** Keeps the hit, with the visitor's details, when the visitor falls inside the sample rate. */
    @Override
    public final void putHit(String content) {
        int visitorId = visitor.getInt(KEY_VISITOR_ID, 0);
        if (visitorId % 100 >= sampleRate) {
            return;
        }
        StringBuilder hit = new StringBuilder(content);
        hit.append("&visitor=").append(visitorId);
        hit.append("&visits=").append(visitor.getInt(KEY_VISITS, 0));
        hit.append("&visitStart=").append(visitor.getLong(KEY_VISIT_START, 0));
        String referrer = visitor.getString(KEY_REFERRER, null);
        if (referrer != null) {
            try {
                hit.append("&referrer=").append(URLEncoder.encode(referrer, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        if (anonymizeIp) {
            hit.append("&anonymizeIp=1");
        }
        ContentValues values = new ContentValues();
        values.put("hit_string", hit.toString());
        values.put("hit_time", System.currentTimeMillis());
        database.getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public final Hit[] peekHits(int max) {
        List<Hit> hits = new ArrayList<Hit>();
        Cursor cursor = database.getReadableDatabase().query(TABLE, new String[]{"hit_id", "hit_string"}, null, null, null, null, "hit_id", Integer.toString(max));
        try {
            while (cursor.moveToNext()) {
                hits.add(new Hit(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return hits.toArray(new Hit[hits.size()]);
    }

    @Override
    public final void deleteHit(long hitId) {
        database.getWritableDatabase().delete(TABLE, "hit_id = ?", new String[]{Long.toString(hitId)});
    }
}
