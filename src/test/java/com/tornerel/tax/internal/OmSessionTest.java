package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.tornerel.tax.api.TorneRelAds;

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
    public void htmlAndNativeSessionsStartLoadAndImpressOnce() {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        AdController html = new AdController("html", rec, rec);
        html.webView = new WebView(activity);
        new HtmlSessionCreator(html).run();
        AdSession first = html.adSession;
        new HtmlSessionCreator(html).run();
        assertEquals("[sessionStart, loaded, impression]", first.events.toString());
        assertEquals("[sessionStart, loaded]", html.adSession.events.toString());

        AdData data = new AdData(null, rec, new WebView(activity), new WebView(activity));
        new SessionCreator(data).run();
        assertEquals("[sessionStart, loaded]", data.adSession.events.toString());

        assertTrue(rec.log.isEmpty());

        // a failure is reported, not thrown
        assertNull(RequestCommon.createHtmlSession(activity, null, "", CreativeType.HTML_DISPLAY, rec, true));
        assertEquals("[om_error[msg, WebView is null, is_h5, true]]", rec.log.toString());
    }

    @Test
    public void sessionRulesAreKept() {
        AdSession session = RequestCommon.createAdSession(activity, null, CreativeType.VIDEO, new WebView(activity), rec, false);
        AdEvents events = RequestCommon.createAdEvents(session, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.startSession(session, rec, false);
        assertNull(RequestCommon.createMediaEvents(session, rec, false));
        RequestCommon.sendImpression(events, rec, false);
        RequestCommon.sendImpression(events, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.finishSession(session, rec, false);
        RequestCommon.startSession(session, rec, false);
        assertNull(RequestCommon.createAdEvents(session, rec, false));
        assertEquals("[sessionStart, impression, loaded, sessionFinish]", session.events.toString());
        assertEquals("[AdSession is not started, AdSession is started, Impression event can only be sent once, Loaded event "
                + "can only be sent once, AdSession is finished]", rec.log.toString().replaceAll("om_error\\[msg, |, is_h5, false]", ""));
    }
}
