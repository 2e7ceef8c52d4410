/*
 * Loads VAST XML through VastAdController against a local server that serves video bytes on /v.mp4
 * and 404 elsewhere. It then checks the parsed VastConfig and the tracked events. Rec acts as both
 * the event listener and the load listener, so load() can wait for a loaded or failed line and
 * return the whole log joined by "; ". Each test gets a fresh server in start(), and stop() shuts
 * it down.
 */
package com.tornerel.tax.internal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.vast.VastCompanionAdConfig;
import com.tornerel.tax.vast.VastConfig;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VastManagerTest {
    final Rec rec = new Rec();
    final VastAdController controller = new VastAdController(rec, rec);
    HttpServer server;

    /**
     * Builds one inline ad with a 5.5 s skip offset, a pause tracker, the given media URL and an
     * HTML companion with a click tracker. An empty media string makes the load fail at parsing.
     */
    static String vast(String media) {
        return "<VAST><Ad><InLine><Impression>http://i</Impression><Creatives><Creative><Linear skipoffset=\"00:00:05.5\">"
                + "<TrackingEvents><Tracking event=\"pause\">http://p</Tracking></TrackingEvents><MediaFiles><MediaFile>" + media + "</MediaFile></MediaFiles></Linear>"
                + "</Creative><Creative><CompanionAds><Companion><HTMLResource><![CDATA[<b>end</b>]]></HTMLResource>"
                + "<CompanionClickTracking>http://c</CompanionClickTracking></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
    }

    @Before
    public void start() throws Exception {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        ConfigStore.configJson = new JSONObject("{f_5fa07d44:2000}");
        server = Local.server(ex -> {
            Local.reply(ex, ex.getRequestURI().getPath().equals("/v.mp4") ? 200 : 404, "video".getBytes());
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String load(String xml) throws Exception {
        // Cleared so that a line from an earlier load can't end the wait.
        rec.log.clear();
        controller.load(xml);
        Local.await(() -> {
            // Idling the main looper inside the poll lets main-thread callbacks run, so the loaded
            // or failed line can appear.
            shadowOf(getMainLooper()).idle();
            return rec.log.toString().matches(".*(loaded|failed) .*");
        });
        return String.join("; ", rec.log);
    }

    @Test
    public void loadsVastDownloadsMediaAndReportsCacheHits() throws Exception {
        String xml = vast(Local.url(server, "/v.mp4"));
        String log = load(xml);
        assertTrue(log, log.startsWith("download_start[filetypes, [1]]; video_download[filetype, 1, duration, "));
        assertTrue(log, log.contains(", attempts, 1, code, 0, msg, , download_time, "));
        assertTrue(log, log.endsWith("; loaded true"));
        VastConfig config = controller.vastConfig;
        assertEquals("video", new String(Files.readAllBytes(new File(config.getDiskMediaFileUrl()).toPath())));
        // The 00:00:05.5 offset is stored as 5 whole seconds.
        assertEquals(5, config.skipOffset);
        assertEquals("http://p", config.getEventTrackers("pause").get(0).getContent());
        VastCompanionAdConfig companion = config.getVastCompanionAdConfigs().iterator().next();
        assertEquals("<b>end</b>", companion.getVastResource().getResource());
        assertEquals("http://c", companion.getClickTrackers().get(0).getContent());

        // The second load of the same XML finds the file cached: attempts is 0, and the config is
        // marked as coming from the cache.
        assertTrue(load(xml).contains(", attempts, 0, code, 0, "));
        assertTrue(controller.vastConfig.isDownloadFromCache());
    }

    @Test
    public void badVastAndMissingMediaReportTheError() throws Exception {
        for (String bad : new String[]{"not xml", "<VAST><Ad/></VAST>", vast("")}) {
            String log = load(bad);
            // All three inputs fail at parsing with code 1003 before any download, so attempts and
            // download_time are 0.
            assertTrue(log, log.matches("video_download\\[filetype, 1, duration, \\d+, attempts, 0, code, 1003, msg, VAST parse failed: .*, download_time, 0]; failed 1003"));
        }
        // A failed load leaves no config behind.
        assertNull(controller.vastConfig);
        // a missing media file is tried 1 + VastManager.MAX_RETRIES times
        String log = load(vast(Local.url(server, "/gone.mp4")));
        // The 404 on /gone.mp4 ends the load with code 2003 after three attempts.
        assertTrue(log, log.contains(", attempts, 3, code, 2003, ") && log.endsWith("failed 2003"));
    }
}
