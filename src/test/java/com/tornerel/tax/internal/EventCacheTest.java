/*
 * Checks two background stores. EventCache writes events into an SQLite events table and logs into
 * named preference files, counting each write. DownloadTarget saves and deletes files under a
 * directory. The writes finish off the calling thread, so the test waits on callbacks, counters or
 * file state before it asserts.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void cachesEventsAndLogsWithCounts() throws Exception {
        EventCache cache = new EventCache(ctx);
        // cacheEvent takes a completion callback, so a latch of two confirms both inserts before
        // the counter and the row count are checked.
        CountDownLatch done = new CountDownLatch(2);
        cache.cacheEvent("{\"event_name\":\"a\"}", done::countDown);
        cache.cacheEvent("{\"event_name\":\"b\"}", done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, cache.eventCount.get());
        try (Cursor c = cache.store.helper.getReadableDatabase().rawQuery("SELECT event FROM events", null)) {
            assertEquals(2, c.getCount());
        }
        cache.cacheLog("tax_log", "k1", "v1");
        cache.cacheLog("tax_log", "k2", "v2");
        // cacheLog takes no callback; its counter reaching 2 is the sign that both writes landed
        // in the tax_log file.
        Local.await(() -> cache.count.get() == 2);
        assertEquals("v2", PrefHelper.getInstance().getStringFromFile(ctx, "tax_log", "k2"));
    }

    @Test
    public void savesAndDeletesFiles() throws Exception {
        // A nested directory that does not exist yet; the first save is expected to create it.
        File dir = new File(ctx.getFilesDir(), "target/sub");
        DownloadTarget target = new DownloadTarget(dir.getPath());
        File file = new File(dir, "a.json");
        target.save("a.json", "{}");
        Local.await(file::isFile);
        assertEquals("{}", new String(Files.readAllBytes(file.toPath())));
        // The second save overwrites rather than appends: the file length becomes 3, the byte
        // count of "[1]".
        target.save("a.json", "[1]");
        Local.await(() -> file.length() == 3);
        target.delete(new DownloadTarget.DownloadEntry("a.json"));
        Local.await(() -> !file.exists());
    }
}
