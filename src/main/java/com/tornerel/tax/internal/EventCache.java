/*
 * Hands each write to a background task. cacheEvent passes the event text and an optional callback
 * to a CacheEventTask. cacheLog passes the cache name, key and value to a CacheLogTask. Both tasks
 * receive this instance, so they work through the same store, log cache and counters.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornerel.tax.log.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stores events as rows of a SQLite table and log values in a key/value cache, each on a background
 * thread, counting what was stored.
 */
public class EventCache {

    public final Store store;
    public final LogCache cache;
    /**
     * Atomic, so background tasks running at the same time can update it without a lock.
     */
    public final AtomicInteger eventCount = new AtomicInteger();
    public final AtomicInteger count = new AtomicInteger();

    public EventCache(Context context) {
        store = new Store(context, "events");
        cache = new LogCache(context);
    }

    public static void log(EventCache eventCache, String msg) {
        LogUtil.d("tornerel", msg);
    }

    public void cacheEvent(String event, Runnable callback) {
        TaskExecutor.runOnBackground(new CacheEventTask(this, event, callback));
    }

    public void cacheLog(String cacheName, String key, String value) {
        TaskExecutor.runOnBackground(new CacheLogTask(this, cacheName, key, value));
    }

    public static class Store {
        public final String tableName;
        public final SQLiteOpenHelper helper;

        public Store(Context context, String tableName) {
            this.tableName = tableName;
            // The database file is fixed and the schema version is 1; all Store objects open the
            // same file.
            this.helper = new SQLiteOpenHelper(context, "tax_events.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database file is first created. It makes a table named by
                    // tableName with an autoincrement _id and the event text.
                    db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
                }

                // Only reached if the version passed to the helper is raised above 1.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * Key/value log cache: one preferences file per cache name.
     */
    public static class LogCache {
        public final Context context;

        public LogCache(Context context) {
            this.context = context;
        }

        public void write(String cacheName, String key, String value) {
            PrefHelper.getInstance().putStringInFile(context, cacheName, key, value);
        }
    }
}
