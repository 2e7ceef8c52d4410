/*
 * Drives the shared event reporter against a local TLS server on port 8095. The server unzips each
 * gzip body, queues it with its HTTP method and answers with the status field. Each test starts
 * the reporter with an ips list and then advances its worker looper by hand. This lets the
 * 30-second send delay, the eventcache files and the foreground and background intervals be
 * checked step by step. Because the reporter is a singleton, setUp clears the user id and
 * attribution that earlier tests set.
 */
package com.utility.ly.report;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.internal.Local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LyEventsReporterTest {
    /**
     * Left unclosed so that callers can append more fields before the closing brace.
     */
    private static final String IPS = "{\"ips\":[\"127.0.0.1\"]";
    /**
     * Filled on the server's thread and polled by the test, hence a blocking queue.
     */
    private final LinkedBlockingQueue<JSONObject> posts = new LinkedBlockingQueue<>();
    private final LyEventsReporter reporter = LyEventsReporter.getInstance();
    /**
     * volatile because the server thread reads it on each request while a test changes it between
     * sends.
     */
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = Local.tlsServer(8095, "/event/report", ex -> {
            try (InputStream in = new GZIPInputStream(ex.getRequestBody())) {
                // The method is stored in the body's JSON so tests can check it beside the
                // payload.
                posts.add(new JSONObject(new String(in.readAllBytes(), UTF_8)).put("method", ex.getRequestMethod()));
            } catch (JSONException e) {
                // HttpHandler may only throw IOException, so a body that is not JSON is wrapped in
                // one.
                throw new IOException(e);
            }
            // A length of -1 sends no response body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        // The singleton keeps these across tests, so they are reset to null before each one.
        reporter.setCustomUserId(null, null);
        reporter.setAdjustAttribution(null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Looper init(String config) throws Exception {
        reporter.initialize(RuntimeEnvironment.getApplication(), new JSONObject(config));
        // The worker handler is private, so reflection fetches it to reach the looper that runs
        // sends.
        Field field = LyEventsReporter.class.getDeclaredField("handler");
        field.setAccessible(true);
        return ((Handler) field.get(reporter)).getLooper();
    }

    private static void run(Looper looper, int seconds) {
        // Runs every task due within the given seconds on that looper, moving its clock forward.
        shadowOf(looper).idleFor(Duration.ofSeconds(seconds));
    }

    private static File[] cacheFiles() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "eventcache").listFiles();
    }

    private static String names(JSONObject post) throws JSONException {
        JSONArray events = post.getJSONArray("events");
        StringJoiner joiner = new StringJoiner(",");
        for (int i = 0; i < events.length(); i++) {
            joiner.add(events.getJSONObject(i).getString("name"));
        }
        return joiner.toString();
    }

    @Test
    public void sendsFirstInAndLoggedEventsAsGzipJson() throws Exception {
        Looper looper = init(IPS + "}");
        reporter.setCustomUserId("u1", "tok");
        reporter.setAdjustAttribution(Map.of("network", "organic"));
        run(looper, 0);
        reporter.logEvent("e1", Map.of("k", "v"));
        reporter.logEventInJsonType("e2", Map.of("n", 3, "skip", new int[0]));
        // The JSON-typed event is written to the cache file before any send. Cached lines use
        // evtname, while posted events use name.
        String cached = new String(Files.readAllBytes(cacheFiles()[0].toPath()), UTF_8);
        assertTrue(cached.contains("\"evtname\":\"e2\""));
        // Nothing is sent at 29 s, and the send fires at exactly 30 s.
        run(looper, 29);
        assertTrue(posts.isEmpty());
        run(looper, 1);
        JSONObject post = posts.poll();
        assertEquals("POST", post.getString("method"));
        assertEquals("unknow-adid", post.getString("idfa"));
        assertEquals("u1", post.getString("userid"));
        assertEquals("tok", post.getString("app_token"));
        assertEquals("organic", post.getJSONObject("attribution").getString("network"));
        // firstin comes from the first start and goes out ahead of the logged events.
        assertEquals("firstin,e1,e2", names(post));
        JSONArray events = post.getJSONArray("events");
        assertEquals("v", events.getJSONObject(1).getJSONObject("params").getString("k"));
        JSONObject params = events.getJSONObject(2).getJSONObject("params");
        assertEquals(3, params.getInt("n"));
        // The number is kept, but the array value is left out of the JSON-typed params.
        assertFalse(params.has("skip"));
        // A successful send deletes the cache file.
        assertEquals(0, cacheFiles().length);
    }

    @Test
    public void failedSendKeepsCacheForTheNextRun() throws Exception {
        // The server answers 500, so the send fails.
        status = 500;
        Looper looper = init(IPS + "}");
        run(looper, 0);
        reporter.logEvent("kept", null);
        run(looper, 30);
        assertEquals("firstin,kept", names(posts.poll()));
        // The failed batch stays on disk.
        assertEquals(1, cacheFiles().length);
        status = 200;
        looper = init(IPS + "}"); // a new run restores the file the failed send left
        run(looper, 30);
        // firstin and kept come back from the restored file, and the new start adds sessionStart
        // after them.
        assertEquals("firstin,kept,sessionStart", names(posts.poll()));
        assertEquals(0, cacheFiles().length);
    }

    @Test
    public void restoredFilesOverTheMemoryLimitWaitForTheNextSend() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "eventcache");
        dir.mkdirs();
        String line = "{\"evtname\":\"old\",\"timestamp\":1,\"param\":{}}\n";
        Files.write(new File(dir, "event_cache_1.cache").toPath(), line.repeat(1000).getBytes(UTF_8));
        Files.write(new File(dir, "event_cache_2.cache").toPath(), line.replace("old", "new").repeat(1000).getBytes(UTF_8));
        Looper looper = init(IPS + "}");
        run(looper, 30);
        // The two 1000-event files are sent in separate posts, the newer file first.
        assertEquals("new", names(posts.poll()).substring(0, 3));
        assertEquals("old", names(posts.poll()).substring(0, 3));
        assertEquals(0, cacheFiles().length);
    }

    @Test
    public void fullCacheFileGoesOutAfterTheMemoryEvents() throws Exception {
        Looper looper = init(IPS + "}");
        run(looper, 0);
        for (int i = 0; i <= 1800; i++) {
            reporter.logEvent("e" + i, null);
        }
        run(looper, 30);
        // The last event, still in memory, goes out alone first. The full file follows with 1801
        // events, firstin plus e0 to e1799.
        assertEquals("e1800", names(posts.poll()));
        assertEquals(1801, posts.poll().getJSONArray("events").length());
        assertEquals(0, cacheFiles().length);
    }

    @Test
    public void backgroundAndForegroundSwitchIntervalAndSession() throws Exception {
        // fore and back set the send interval in seconds for the foreground and the background.
        Looper looper = init(IPS + ",\"fore\":40,\"back\":400}");
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        run(looper, 30);
        // The first event of the first post carries the session id.
        long session = posts.poll().getJSONArray("events").getJSONObject(0)
                .getJSONObject("params").getLong("session_id");
        activity.stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        run(looper, 0);
        // Stopping the activity and trimming memory with the UI hidden logs sessionEnd, which is
        // sent at once.
        assertEquals("sessionEnd", names(posts.poll()));
        run(looper, 40); // the send due at 70s schedules the next one at the background interval
        reporter.logEvent("late", null);
        run(looper, 399);
        // Nothing goes out before the full 400-second background interval has passed.
        assertTrue(posts.isEmpty());
        run(looper, 1);
        assertEquals("late", names(posts.poll()));
        activity.start();
        run(looper, 400);
        JSONObject post = posts.poll();
        // Back in the foreground, sessionStart goes out within the next 400 seconds.
        assertEquals("sessionStart", names(post));
        // The session id is the same as before the switch to the background.
        assertEquals(session, post.getJSONArray("events").getJSONObject(0)
                .getJSONObject("params").getLong("session_id"));
        reporter.logEvent("fore", null);
        run(looper, 40);
        // In the foreground the 40-second interval applies again.
        assertEquals("fore", names(posts.poll()));
    }
}
