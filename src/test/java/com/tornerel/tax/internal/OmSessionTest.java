package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.ui.TornerelH5Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OmSessionTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final Rec rec = new Rec();

    @Test
    public void htmlNativeAndVastSessionsStartLoadAndImpressOnce() {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        AdController html = new AdController("html", rec, rec);
        html.webView = new WebView(activity);
        new HtmlSessionCreator(html).run();
        AdSession first = html.adSession;
        new HtmlSessionCreator(html).run();
        assertEquals(Arrays.asList("sessionStart", "loaded", "impression"), first.events);
        assertEquals(Arrays.asList("sessionStart", "loaded"), html.adSession.events);
        assertSame(html.webView, first.adView);

        AdData data = new AdData(null, rec, new WebView(activity), new WebView(activity));
        new SessionCreator(data).run();
        assertEquals(Arrays.asList("sessionStart", "loaded"), data.adSession.events);
        assertSame(data.adView, data.adSession.adView);

        ShowData show = new ShowData();
        show.creative = new AdResponse.Creative();
        show.creative.skipOffset = 5;
        show.eventListener = rec;
        AdCache.Store.Holder.INSTANCE.cache.put("h5", show);
        TornerelH5Activity h5 = Robolectric.buildActivity(TornerelH5Activity.class,
                new Intent().putExtra("placementId", "h5").putExtra("adType", 1)).setup().get();
        assertEquals(CreativeType.VIDEO, h5.adSession.configuration.creativeType);
        assertEquals(Arrays.asList("sessionStart",
                "loaded {\"skippable\":true,\"skipOffset\":5,\"autoPlay\":true,\"position\":\"standalone\"}"),
                h5.adSession.events);
        assertNotNull(h5.mediaEvents);
        assertTrue(rec.log.isEmpty());

        // a failure is reported, not thrown
        assertNull(RequestCommon.createHtmlSession(activity, null, "", CreativeType.HTML_DISPLAY, rec, true));
        assertEquals("om_error[msg, WebView is null, is_h5, true]", rec.log.get(0));
    }

    @Test
    public void sessionRulesAreKept() {
        AdSession session = RequestCommon.createAdSession(activity, null, CreativeType.VIDEO, new WebView(activity), rec, false);
        AdEvents events = RequestCommon.createAdEvents(session, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.startSession(session, rec, false);
        MediaEvents media = RequestCommon.createMediaEvents(session, rec, false);
        RequestCommon.sendImpression(events, rec, false);
        RequestCommon.sendImpression(events, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.finishSession(session, rec, false);
        RequestCommon.startSession(session, rec, false);
        assertNull(RequestCommon.createAdEvents(session, rec, false));
        assertNull(media);
        assertEquals(Arrays.asList("sessionStart", "impression", "loaded", "sessionFinish"), session.events);
        assertEquals(Arrays.asList("om_error[msg, AdSession is not started, is_h5, false]",
                "om_error[msg, AdSession is started, is_h5, false]",
                "om_error[msg, Impression event can only be sent once, is_h5, false]",
                "om_error[msg, Loaded event can only be sent once, is_h5, false]",
                "om_error[msg, AdSession is finished, is_h5, false]"), rec.log);
    }
}
