/*
 * Runs an HTML AdController through load, show and release on a Robolectric main looper. Loading
 * is asynchronous: the loaded flag and the recorder log change only after the looper is idled.
 * Showing into a laid out container must produce the session events in order. Release must drop
 * pending handler posts, clear the flags and content view, empty the container and finish the
 * session.
 */
package com.tornerel.tax.internal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.iab.omid.library.taurusx.adsession.AdSession;
import com.tornerel.tax.api.TorneRelAds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void loadNotifiesAndReleaseClearsViewsHandlerAndFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorneRelAds.init(activity);
        Rec rec = new Rec();
        // One recorder fills both listener roles, so a single log collects every callback.
        AdController controller = new AdController("html", rec, rec);
        controller.loadHtml(activity, "<p>ad</p>");
        // Still false right after loadHtml, so the loaded state is delivered through the main
        // looper rather than set synchronously.
        assertFalse(controller.loaded);
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.loaded);
        assertEquals(Arrays.asList("loaded true"), rec.log);

        FrameLayout container = new FrameLayout(activity);
        controller.show(container);
        // Layout gives the container a 300 by 250 size, and the impression event is expected after
        // it.
        container.layout(0, 0, 300, 250);
        // The session is captured before release so that its finished flag can still be checked
        // afterwards.
        AdSession session = controller.adSession;
        assertEquals(Arrays.asList("sessionStart", "loaded", "impression"), session.events);
        assertTrue(controller.showing && controller.impressionRecorded);

        boolean[] ran = {false};
        // A runnable posted before release must never run; idling afterwards proves that release
        // removed it.
        controller.handler.post(() -> ran[0] = true);
        controller.release();
        shadowOf(getMainLooper()).idle();
        assertFalse(ran[0]);
        assertTrue(controller.released);
        assertFalse(controller.loaded || controller.showing);
        assertNull(controller.contentView);
        assertEquals(0, container.getChildCount());
        assertTrue(session.finished);
    }
}
