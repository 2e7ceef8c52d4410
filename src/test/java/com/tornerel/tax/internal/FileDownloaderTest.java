/*
 * Runs DownloadManager.DownloadTask jobs through one DownloadQueue against a local server and
 * checks the VastError each download ends with. The server counts hits and serves "video-bytes" or
 * a small zip. It answers 404 and 500 on those paths and delays /slow by 1500 ms. Several things
 * carry over from step to step: the FileCache entry from the first download, the hit counter and
 * the static maxVideoSize. The steps therefore depend on their order.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.api.TorneRelAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * One queue serves all runs, so pendingCount at the end shows that every task has left it.
     */
    private final DownloadManager.DownloadQueue queue = new DownloadManager.DownloadQueue(new AdEventListener());

    private VastError run(HttpServer server, String path, int fileType) throws InterruptedException {
        LinkedBlockingQueue<DownloadResult> results = new LinkedBlockingQueue<>();
        queue.add(new DownloadManager.DownloadTask(Local.url(server, path), fileType, (task, result) -> results.add(result)));
        // Blocks up to ten seconds for the task's callback and returns only the error of its
        // result.
        return results.poll(10, TimeUnit.SECONDS).error;
    }

    @Test
    public void downloadsCachesAndMapsErrors() throws Exception {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        // With this config value, the 1500 ms delay on /slow is expected to end in
        // NETWORK_CONNECTION_TIMEOUT.
        ConfigStore.configJson = new JSONObject("{f_5fa07d44:300}");
        EventCache cache = new EventCache(RuntimeEnvironment.getApplication());
        // Routes each download's event into this cache, which is counted at the end.
        EventCenter.instance = new EventCenter(cache);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("a/index.html"));
            z.write("hi".getBytes());
        }
        HttpServer server = Local.server(ex -> {
            hits.incrementAndGet();
            String p = ex.getRequestURI().getPath();
            if (p.equals("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            Local.reply(ex, p.equals("/404") ? 404 : p.equals("/500") ? 500 : 200,
                    p.equals("/zip") ? zip.toByteArray() : "video-bytes".getBytes());
        });
        try {
            String url = Local.url(server, "/v.mp4");
            assertEquals(VastError.SUCCESS, run(server, "/v.mp4", 1));
            assertEquals("video-bytes", new String(Files.readAllBytes(new File(FileCache.getFilePath(url)).toPath())));
            // The second run of the same URL is served from FileCache, so the hit counter stays at
            // 1.
            assertEquals(VastError.SUCCESS, run(server, "/v.mp4", 1));
            assertEquals(1, hits.get());

            assertEquals(VastError.NETWORK_FILE_NOT_FOUNT, run(server, "/404", 2));
            assertEquals(VastError.NETWORK_RESP_NOT_SUCCESS, run(server, "/500", 2));
            // The message for this error, in the form this flag selects, includes the status 500.
            assertTrue(VastError.NETWORK_RESP_NOT_SUCCESS.getMessageCompatibility(true).contains("500"));
            // A 5-byte limit rejects the 11-byte "video-bytes" body as type 1, but the same body
            // as type 2 (big.png) still succeeds.
            DownloadManager.maxVideoSize = 5;
            assertEquals(VastError.VIDEO_FILE_TOO_LARGE, run(server, "/big.mp4", 1));
            assertEquals(VastError.SUCCESS, run(server, "/big.png", 2));
            // Restored, because maxVideoSize is static and the later runs read it.
            DownloadManager.maxVideoSize = 50 * 1024 * 1024;
            // Type 3 is unpacked beside the cache file in a directory ending in _unzip. Plain
            // video bytes requested as type 3 fail with UNZIP_FAILED.
            assertEquals(VastError.SUCCESS, run(server, "/zip", 3));
            assertTrue(new File(FileCache.getFilePath(Local.url(server, "/zip")) + "_unzip/a/index.html").isFile());
            assertEquals(VastError.UNZIP_FAILED, run(server, "/v.mp4", 3));
            assertEquals(VastError.NETWORK_CONNECTION_TIMEOUT, run(server, "/slow", 2));
            assertEquals(0, queue.pendingCount.get());
        } finally {
            server.stop(0);
        }
        // With the server stopped, a new URL meets a refused connection and ends in
        // NETWORK_CONNECTION_EXCEPTION.
        assertEquals(VastError.NETWORK_CONNECTION_EXCEPTION, run(server, "/gone", 2));
        // every run sent its 1034 event into the event cache
        Local.await(() -> cache.eventCount.get() == 10);
    }
}
