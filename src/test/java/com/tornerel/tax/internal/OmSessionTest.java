/*
 * Checks the Open Measurement session helpers in RequestCommon and AdData, using a session whose
 * events list records the events that went through. Rec collects the om_error reports. The tests
 * compare the events actually sent with the errors logged for calls made out of order or repeated.
 */
package com.tornerel.tax.internal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
    public void nativeSessionStartsAndLoads() {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        AdData data = new AdData(null, rec, new WebView(activity), new WebView(activity));
        data.startSession();
        // Idling the main looper runs the queued session work before the events are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("[sessionStart, loaded]", data.adSession.events.toString());
        // No om_error was reported on this path.
        assertTrue(rec.log.isEmpty());
    }

    @Test
    public void sessionRulesAreKept() {
        AdSession session = RequestCommon.createAdSession(activity, null, CreativeType.VIDEO, new WebView(activity), rec, false);
        AdEvents events = RequestCommon.createAdEvents(session, rec, false);
        // Loaded before start is refused with "AdSession is not started" and not recorded.
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.startSession(session, rec, false);
        // Once the session has started, media events can no longer be created: the call gives null
        // and logs "AdSession is started".
        assertNull(RequestCommon.createMediaEvents(session, rec, false));
        RequestCommon.sendImpression(events, rec, false);
        // The second impression is refused, while the loaded call after it still goes through.
        RequestCommon.sendImpression(events, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.sendLoaded(events, rec, false);
        RequestCommon.finishSession(session, rec, false);
        // After finish, the restart and createAdEvents below change nothing, and together they log
        // a single "AdSession is finished".
        RequestCommon.startSession(session, rec, false);
        assertNull(RequestCommon.createAdEvents(session, rec, false));
        assertEquals("[sessionStart, impression, loaded, sessionFinish]", session.events.toString());
        // The regex strips the om_error wrapper and its is_h5 suffix, leaving only the messages in
        // order.
        assertEquals("[AdSession is not started, AdSession is started, Impression event can only be sent once, Loaded event "
                + "can only be sent once, AdSession is finished]", rec.log.toString().replaceAll("om_error\\[msg, |, is_h5, false]", ""));
    }
}
