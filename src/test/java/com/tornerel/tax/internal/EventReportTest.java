/*
 * Drives an ad's event sources, the VAST config listener and an AdEventListener, then reads the
 * events table of a fresh EventCache to check the JSON each report produced. EventCenter.instance
 * is replaced so that every report is routed into that cache. The blocked_events config keeps
 * close events out of the cache. Events are keyed by event_name when read back, so each event name
 * can be checked only once.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.vast.VastConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @Test
    public void reportsLeaveThroughEventCenterWithTheSeedsFields() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TorneRelAds.init(context);
        EventCache cache = new EventCache(context);
        EventCenter.instance = new EventCenter(cache);
        // Blocks close and x, so of the five reports below only four reach the cache.
        ConfigStore.configJson = new JSONObject("{blocked_events:'close,x'}");
        AdEventListener tracker = new AdEventListener();
        VastConfig config = new VastConfig();
        config.diskMediaFileUrl = "/cache/v";
        // Two retries are recorded on the config, and the video_download event reports attempts as
        // 3, one more than this count.
        config.downloadRetriedCount = 2;
        VastConfigListener listener = new VastConfigListener(new VastAdController(tracker, null), System.currentTimeMillis());
        listener.onVastVideoDownloadStart();
        listener.onVastVideoConfigurationPrepared(config, VastError.SUCCESS, 7);
        // The stored show event is expected to carry code 1003, adpods true and is_h5 false.
        tracker.reportShow(10, 20, false, 1003, "bad", true, null);
        TouchState touch = new TouchState();
        touch.downX = "5";
        // The event is stored under the given name "1015", and the TouchState field downX is
        // written out as down_x.
        tracker.reportTouch("1015", touch, new TouchTracker(), "endcard", false, 2, null);
        tracker.reportClosed(new JSONArray(), false, true);
        Local.await(() -> cache.eventCount.get() == 4);
        Map<String, JSONObject> events = new HashMap<>();
        try (Cursor c = cache.store.helper.getReadableDatabase().rawQuery("SELECT event FROM events", null)) {
            while (c.moveToNext()) {
                JSONObject event = new JSONObject(c.getString(0));
                events.put(event.getString("event_name"), event);
            }
        }
        assertEquals("[1]", events.get("download_start").getJSONArray("filetypes").toString());
        JSONObject download = events.get("video_download");
        assertEquals(3, download.getInt("attempts"));
        JSONObject show = events.get("show");
        assertEquals(1003, show.getInt("code"));
        assertTrue(show.getBoolean("adpods") && !show.getBoolean("is_h5"));
        assertEquals("5", events.get("1015").getString("down_x"));
        assertFalse(events.containsKey("close"));
        assertEquals(4, events.size());
    }
}
