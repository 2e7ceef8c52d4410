/*
 * Robolectric tests for the pod player TaxVideoListActivity, which shows two items in turn (HTML,
 * links or VAST videos) and reports each step. A local HTTP server answers every URL. Gzip JSON
 * POSTs land in events and lengths, tagged with the pod position, and receive answer as the reply;
 * GETs such as trackers and bills land in gets. data() and vastData() build a ShowData, and
 * launch() caches it under "p1" and starts the activity through launchVideoList. idle() moves the
 * main looper clock so that countdowns and posted work run.
 */
package com.tornerel.tax.ui;

import static java.util.Collections.frequency;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.internal.*;
import com.tornerel.tax.vast.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class TaxVideoListActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server thread writes these three lists while the test thread reads
     * them.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final List<String> gets = Collections.synchronizedList(new ArrayList<>());
    final List<String> lengths = Collections.synchronizedList(new ArrayList<>());
    /**
     * Names of AdLoadListener methods in call order, filled by the proxy built in data().
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Name and key-value arguments of every track call from the event listener; one test searches
     * it for an error code.
     */
    final List<String> tracked = new ArrayList<>();
    /**
     * Body of every POST reply; the reward test relies on it being a valid answer.
     */
    String answer = "{\"is_valid\":true}";
    HttpServer server;
    ActivityController<TaxVideoListActivity> controller;

    @Before
    public void setUp() throws Exception {
        TorneRelAds.init(app);
        server = Local.server(ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                try {
                    // The event name and adpods_position go to events as, for example, "IMP:1",
                    // and the position and totalDuration go to lengths as, for example, "1/4000".
                    // optInt gives 0 for a missing key.
                    JSONObject data = new JSONObject(new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes())).getJSONObject("data");
                    events.add(data.getString("event") + ":" + data.optInt("adpods_position"));
                    lengths.add(data.optInt("adpods_position") + "/" + data.optInt("totalDuration"));
                } catch (org.json.JSONException e) {
                    // Parse failures are rethrown as IOException so the handler lambda can throw
                    // them.
                    throw new java.io.IOException(e);
                }
                Local.reply(ex, 200, answer.getBytes());
            } else {
                gets.add(ex.getRequestURI().toString());
                // Every GET, tracker or bill alike, gets an empty 200.
                Local.reply(ex, 200, new byte[0]);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    String url(String path) {
        return Local.url(server, path);
    }

    /**
     * Builds a pod with one companion of the given type per content; the tests pass two for a
     * normal pod. Duration starts at 4000 ms, and the click tracker carries __DOWN_X__, which the
     * click test sees replaced by 10.
     */
    ShowData data(String type, String... contents) {
        ShowData d = new ShowData();
        d.response = new AdResponse();
        d.response.settings = new AdResponse.Settings();
        d.response.settings.params = new AdResponse.Settings.Params();
        d.response.settings.params.duration = 4000;
        d.creative = new AdResponse.Creative();
        d.creative.eventUrl = url("/event");
        d.creative.billUrls.add(url("/bill"));
        d.creative.impressionUrls.add(url("/imp"));
        d.creative.clickTrackers.add(url("/click?x=__DOWN_X__"));
        for (String content : contents) {
            AdResponse.Creative.Companion item = new AdResponse.Creative.Companion();
            item.type = type;
            item.content = content;
            d.creative.companions.add(item);
        }
        d.placementId = "p1";
        // track is overridden so tracked events are recorded locally.
        d.eventListener = new AdEventListener() {
            @Override
            protected void track(String name, Object... kv) {
                tracked.add(name + Arrays.asList(kv));
            }
        };
        // A dynamic proxy records the name of each AdLoadListener method called, so no listener
        // class is needed.
        d.adListener = (AdLoadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AdLoadListener.class}, (p, m, a) -> calls.add(m.getName()));
        return d;
    }

    /**
     * Media info is registered under the same path so the shadow player reports a 4000 ms video
     * for it.
     */
    VastConfig vast(String path, String tracker) {
        VastConfig c = new VastConfig();
        c.diskMediaFileUrl = path;
        c.clickThroughUrl = url("/land");
        c.clickTrackers.add(new VastTracker(url(tracker)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        return c;
    }

    /**
     * A two-video VAST pod with an 8000 ms duration and progress sending on. The first video has
     * an end card with a __DOWN_Y__ click tracker and a firstQuartile tracker at /q1; the second
     * has only a click tracker.
     */
    ShowData vastData() {
        ShowData d = data("vast", "", "");
        d.response.settings.params.duration = 8000;
        d.response.settings.params.sendProgress = 1;
        d.response.settings.timing = new AdResponse.Settings.Timing();
        d.vastConfigs.add(vast("/v1.mp4", "/vclick?u=__UP_X__"));
        d.vastConfigs.add(vast("/v2.mp4", "/vclick2"));
        // Re-registers /v2.mp4 at 8000 ms after vast() gave it 4000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v2.mp4"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VastCompanionAdConfig endcard = new VastCompanionAdConfig(new VastResource("<p>end</p>"));
        endcard.clickTrackers.add(new VastTracker(url("/cclick?y=__DOWN_Y__")));
        d.vastConfigs.get(0).vastCompanionAdConfigs.add(endcard);
        d.vastConfigs.get(0).eventTrackers.put("firstQuartile", Arrays.asList(new VastTracker(url("/q1"))));
        return d;
    }

    static void touch(View v, int action) {
        // Only ACTION_UP sits at x=30; any other action is at x=10, and both are at y=20. That is
        // why the click test expects __DOWN_X__ 10, __UP_X__ 30 and __DOWN_Y__ 20.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, action, action == MotionEvent.ACTION_UP ? 30 : 10, 20, 0));
    }

    TaxVideoListActivity launch(ShowData d) {
        // Clearing first keeps an earlier launch's data out; passing null leaves the cache empty
        // for the error case.
        AdCache.Store.Holder.INSTANCE.cache.clear();
        if (d != null) {
            AdCache.Store.Holder.INSTANCE.cache.put("p1", d);
        }
        TaxVideoListActivity.launchVideoList("p1");
        // The activity is built from the intent that launchVideoList started on the application,
        // so it gets the extras that the entry point sets.
        controller = Robolectric.buildActivity(TaxVideoListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    static void idle(long millis) {
        // Advances the main looper clock by that many milliseconds, running everything due in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void htmlPodCountsDownReportsOnceAndSkipsToTheSecondThenCloses() throws Exception {
        TaxVideoListActivity a = launch(data("html", "<p>one</p>", "<p>two</p>"));
        // Matches the 4000 ms duration split over two items, 2 s each.
        assertEquals("·2s", a.adTimeText.getText().toString());
        // Back is consumed while the item plays and does not finish the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(3000);
        assertEquals(View.VISIBLE, a.skipClickButton.getVisibility());
        // After 3 s the skip button shows, but the second item is not billed yet.
        assertFalse(a.billReported[1]);
        assertFalse(a.isFinishing());
        a.skipClickButton.performClick();
        assertEquals("<p>two</p>", shadowOf((WebView) a.webviewContainerMain.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        // Skipping loads the second item and restarts the countdown at 2 s.
        assertEquals("·2s", a.adTimeText.getText().toString());
        idle(3000);
        a.skipClickButton.performClick();
        assertTrue(a.isFinishing());
        Local.await(() -> events.size() >= 4 && gets.size() >= 2);
        // Each position sends IMP and BILL exactly once. The shared /imp and /bill URLs are hit
        // once for the whole pod, and the listener hears one impression.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(frequency(events, "IMP:1"), frequency(events, "IMP:2"),
                frequency(events, "BILL:1"), frequency(events, "BILL:2")));
        assertEquals(1, frequency(gets, "/bill"));
        assertEquals(1, frequency(gets, "/imp"));
        assertEquals(Arrays.asList("onAdImpression", "onAdClosed"), calls);
    }

    @Test
    public void linkPodLoadsEachUrlAndClosesAfterTheSecond() {
        TaxVideoListActivity a = launch(data("link", url("/one"), url("/two")));
        idle(3000);
        // Link companions are loaded as URLs, not as HTML data.
        assertEquals(url("/one"), shadowOf((WebView) a.webviewContainerMain.getChildAt(0)).getLastLoadedUrl());
        a.skipClickButton.performClick();
        assertEquals(url("/two"), shadowOf((WebView) a.webviewContainerMain.getChildAt(0)).getLastLoadedUrl());
        idle(3000);
        a.skipClickButton.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("onAdImpression", "onAdClosed"), calls);
    }

    @Test
    public void vastPodPlaysBothVideosWithEndCardAndSendsUnsentQuartilesOnDestroy() throws Exception {
        TaxVideoListActivity a = launch(vastData());
        // 4500 ms passes the first video's 4000 ms length, so it completes and its end card loads.
        idle(4500);
        assertTrue(a.firstMediaView.completed);
        assertEquals(View.VISIBLE, a.endcardBackground.getVisibility());
        assertEquals("<p>end</p>", shadowOf((WebView) a.webviewContainer.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        // Skipping and then closing the end card moves on to the second video.
        a.skipClickButton.performClick();
        a.endcardCloseButton.performClick();
        assertEquals(View.VISIBLE, a.secondMediaView.getVisibility());
        controller.pause().resume(); // leaving and coming back goes on with the second video
        assertTrue(a.secondMediaView.playing);
        idle(1200);
        // After 1200 ms the second config is the active one; skipping and closing its end card
        // then finishes the activity.
        assertSame(a.secondConfig, a.activeVastConfig);
        a.skipClickButton.performClick();
        a.endcardCloseButton.performClick();
        assertTrue(a.isFinishing());
        // The second video ran only 1200 ms, yet each quartile event for position 2 arrives once
        // by the end of the wait that follows destroy.
        controller.pause().stop().destroy();
        Local.await(() -> events.size() >= 14 && gets.contains("/q1"));
        for (String e : "PLAY_START PLAY_25 PLAY_50 PLAY_75 PLAY_COMPLETE IMP BILL".split(" ")) {
            assertEquals(e, 1, frequency(events, e + ":1"));
            assertEquals(e, 1, frequency(events, e + ":2"));
        }
        // Five of the events for position 1 carry the first video's 4000 ms total.
        assertEquals(5, frequency(lengths, "1/4000"));
        // Impression and video start reach the listener once per video, and close arrives once at
        // the end.
        assertEquals(Arrays.asList("onAdImpression", "onAdVideoStart", "onAdImpression", "onAdVideoStart", "onAdClosed"), calls);
    }

    @Test
    public void clickOnMediaAndEndCardFiresTrackersOnceAndTellsTheListener() throws Exception {
        TaxVideoListActivity a = launch(vastData());
        // An up with no preceding down is not a click.
        touch(a.firstMediaView, MotionEvent.ACTION_UP);
        assertFalse(calls.contains("onAdClicked"));
        // Two tap pairs on the video fire its trackers and CLICK:1 only once, but the listener
        // hears each tap, giving three onAdClicked with the end card tap.
        for (int i = 0; i < 2; i++) {
            touch(a.firstMediaView, MotionEvent.ACTION_DOWN);
            touch(a.firstMediaView, MotionEvent.ACTION_UP);
        }
        touch(a.endcardLayout, MotionEvent.ACTION_DOWN);
        touch(a.endcardLayout, MotionEvent.ACTION_UP);
        Local.await(() -> gets.stream().filter(g -> g.contains("click")).count() >= 3 && events.contains("CLICK:1"));
        // Macros are filled from the touch points: /click gets down X 10, /vclick gets up X 30 and
        // /cclick gets down Y 20. Sorting removes any dependence on arrival order.
        assertEquals(Arrays.asList("/cclick?y=20", "/click?x=10", "/vclick?u=30"), Arrays.asList(gets.stream()
                .filter(g -> g.contains("click")).sorted().toArray()));
        assertEquals(1, frequency(events, "CLICK:1"));
        assertEquals(3, frequency(calls, "onAdClicked"));
    }

    @Test
    public void rewardPodSendsRewardedOnceAndHandsTheAnswerToTheListener() throws Exception {
        ShowData d = data("html", "<p>one</p>", "<p>two</p>");
        // rewardType 1 makes the pod send a single REWARDED event, at position 0, and the server's
        // valid answer yields onAdReward.
        d.rewardType = 1;
        d.response.settings.params.altDuration = 2000;
        TaxVideoListActivity a = launch(d);
        idle(2000);
        a.skipClickButton.performClick();
        idle(4000);
        // Idling in small steps inside the wait lets the server reply and the posted callback run
        // until onAdReward arrives.
        Local.await(() -> { idle(10); return calls.contains("onAdReward"); });
        assertEquals(1, frequency(events, "REWARDED:0"));
        RewardCallback callback = new RewardCallback(a);
        // An invalid answer, broken JSON and an empty body each give onAdRewardFailed.
        for (String answer : new String[]{"{\"is_valid\":false}", "{bad", ""}) {
            callback.onRewardResult(answer);
        }
        // A report to an empty URL brings the fourth failure awaited below.
        RequestCommon.reportEvent(a, "", "REWARDED", 0, null, new JSONObject(), callback);
        Local.await(() -> { idle(10); return frequency(calls, "onAdRewardFailed") == 4; });
    }

    @Test
    public void emptyCacheOrWrongItemCountClosesWithTheErrorCode() {
        // An empty cache closes with AD_CONTENT_EMPTY and, having no data, calls no listener.
        assertEquals(VastError.AD_CONTENT_EMPTY, launch(null).errorCode);
        assertTrue(controller.get().isFinishing());
        // One companion instead of two is an INTERNAL_ERROR, and here the listener hears
        // onAdClosed.
        assertEquals(VastError.INTERNAL_ERROR, launch(data("html", "<p>one</p>")).errorCode);
        assertTrue(controller.get().isFinishing());
        assertEquals(Arrays.asList("onAdClosed"), calls);
        ShowData d = vastData();
        d.vastConfigs.clear();
        // A VAST pod with no configs fails with AD_CONTENT_PARSE_FAILED and tracks code 1003.
        assertEquals(VastError.AD_CONTENT_PARSE_FAILED, launch(d).errorCode);
        assertTrue(controller.get().isFinishing());
        assertTrue(tracked.toString().contains("code, 1003"));
        assertEquals(Arrays.asList("onAdClosed", "onAdClosed"), calls);
    }

    @Test
    public void impressionDelayWaitsForTheVisibleScreenAndPauseHoldsTheCountdown() throws Exception {
        ShowData d = data("html", "<p>one</p>", "<p>two</p>");
        // The impression waits 3000 ms; the 8000 ms duration over two items shows 4 s.
        d.response.settings.params.startDelay = 3000;
        d.response.settings.params.duration = 8000;
        d.creative.companions.get(0).renderType = 7;
        TaxVideoListActivity a = launch(d);
        WebView w = (WebView) a.webviewContainerMain.getChildAt(0);
        shadowOf(w).getWebViewClient().onPageFinished(w, null);
        // While the activity is paused, neither the countdown nor the impression delay advances:
        // after 3 s the text is unchanged and no call was made.
        controller.pause();
        idle(3000);
        assertEquals("·4s", a.adTimeText.getText().toString());
        assertTrue(calls.isEmpty());
        controller.resume();
        // One second after resuming, the listener hears onAdImpression before the per-item flag is
        // set; another second lets IMP:1 and BILL:1 go out.
        idle(1000);
        assertEquals(Arrays.asList("onAdImpression"), calls);
        assertFalse(a.impressionReported[0]);
        idle(1000);
        Local.await(() -> events.contains("IMP:1") && events.contains("BILL:1"));
        // the session holds one OM impression: the one sent when the renderType 7 page was ready
        assertEquals("[sessionStart, loaded, impression]", a.adSession.events.toString());
    }
}
