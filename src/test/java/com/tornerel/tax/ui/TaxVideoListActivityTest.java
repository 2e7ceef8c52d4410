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
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final List<String> gets = Collections.synchronizedList(new ArrayList<>());
    final List<String> calls = new ArrayList<>();
    final List<String> tracked = new ArrayList<>();
    String answer = "{\"is_valid\":true}";
    HttpServer server;
    ActivityController<TaxVideoListActivity> controller;

    @Before
    public void setUp() throws Exception {
        TorneRelAds.init(app);
        server = Local.server(ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                try {
                    JSONObject data = new JSONObject(new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes())).getJSONObject("data");
                    events.add(data.getString("event") + ":" + data.optInt("adpods_position"));
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                }
                Local.reply(ex, 200, answer.getBytes());
            } else {
                gets.add(ex.getRequestURI().toString());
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
        d.eventListener = new AdEventListener() {
            @Override
            protected void track(String name, Object... kv) {
                tracked.add(name + Arrays.asList(kv));
            }
        };
        d.adListener = (AdLoadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AdLoadListener.class}, (p, m, a) -> calls.add(m.getName()));
        return d;
    }

    TaxVideoListActivity launch(ShowData d) {
        if (d != null) {
            AdCache.Store.Holder.INSTANCE.cache.put("p1", d);
        }
        TaxVideoListActivity.launchVideoList("p1");
        controller = Robolectric.buildActivity(TaxVideoListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void htmlPodCountsDownReportsOnceAndSkipsToTheSecondThenCloses() throws Exception {
        TaxVideoListActivity a = launch(data("html", "<p>one</p>", "<p>two</p>"));
        assertEquals("·2s", a.adTimeText.getText().toString());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(3000);
        assertEquals(View.VISIBLE, a.skipClickButton.getVisibility());
        assertFalse(a.isFinishing());
        a.skipClickButton.performClick();
        assertEquals("<p>two</p>", shadowOf((WebView) a.webviewContainerMain.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        assertEquals("·2s", a.adTimeText.getText().toString());
        idle(3000);
        a.skipClickButton.performClick();
        assertTrue(a.isFinishing());
        Local.await(() -> events.size() >= 4 && gets.size() >= 2);
        Thread.sleep(200);
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(frequency(events, "IMP:1"), frequency(events, "IMP:2"),
                frequency(events, "BILL:1"), frequency(events, "BILL:2")));
        assertEquals(1, frequency(gets, "/bill"));
        assertEquals(1, frequency(gets, "/imp"));
        assertEquals(Arrays.asList("onAdImpression", "onAdClosed"), calls);
    }
}
