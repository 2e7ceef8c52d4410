/*
 * Inserts one event string as a new row of the cache's table on whatever thread runs it, then
 * increments the cache's in-memory event count and runs the optional callback.
 */
package com.tornerel.tax.internal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class CacheEventTask implements Runnable {

    public final EventCache cache;
    public final String event;
    public final Runnable callback;

    public CacheEventTask(EventCache cache, String event, Runnable callback) {
        this.cache = cache;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            EventCache.log(cache,"cacheEvent: " + event);
            SQLiteDatabase writableDatabase = cache.store.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("event", event);
            writableDatabase.insert(cache.store.tableName, null, values);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the count is
            // incremented even when no row was written.
            EventCache.log(cache,"Cache Event Count: " + cache.eventCount.incrementAndGet());
            if (callback != null) {
                callback.run();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
