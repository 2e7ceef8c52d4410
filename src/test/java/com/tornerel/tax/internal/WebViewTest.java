/*
 * Robolectric tests that drive the ad web views through their installed WebViewClient and
 * synthetic touches. Each test checks what reaches a shared listener and what JavaScript goes back
 * to the page. The listener appends one token per callback to log, so each test compares one
 * string in call order, and jump decides what onJump answers. mraid() builds an inline
 * ActionContext wired to that listener, touch() feeds a down, move and up sequence, go() makes the
 * view navigate to a URL, and js() reads the last script the view evaluated.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornerel.tax.mraid.MraidVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * One activity per test instance; every view built here uses it as context, and tests check
     * the intents it started with getNextStartedActivity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final StringBuilder log = new StringBuilder();
    /**
     * Value returned from onJump; closeAndPlainUrlsOnTheMraidView sets it false to see the plain
     * URL left unconsumed.
     */
    boolean jump = true;

    final WebViewHost.Listener listener = new WebViewHost.Listener() {
        public void onReady() { log.append("ready;"); }
        public void onPageLoaded(WebView view, String data) { log.append("loaded ").append(data).append(';'); }
        public void onClicked(TouchState s, TouchTracker t) {
            // Logs the down X, the up Y and the press length. For example, touch(view, 12, 22)
            // gives a down at (10,20) and an up at (12,22) at 1000 and 1080 ms, so this appends
            // "click 10,22 80;".
            log.append("click ").append(s.downX).append(',').append(s.upY).append(' ').append(t.upTime - t.downTime).append(';');
        }
        public void onTouchEnded(TouchState s, TouchTracker t) { log.append("end;"); }
        public void onClosed() { log.append("closed;"); }
        public boolean onJump(String url) { log.append("jump ").append(url).append(';'); return jump; }
    };

    /**
     * Inline placement with custom close enabled and the ad controlling close; the listener is
     * attached before any URL or page event reaches the view.
     */
    ActionContext mraid() {
        ActionContext view = new ActionContext(activity, ActionContext.CustomClose.ENABLED,
                ActionContext.CloseControl.AD_CONTROLLED, ActionContext.PlacementType.INLINE, false, 2);
        view.setWebViewListener(listener);
        return view;
    }

    /**
     * Every event shares downTime 1000 and the down is always at (10,20). The move and the up land
     * on (upX, upY) at 1040 and 1080 ms, so a far point such as (10,400) makes a drag rather than
     * a tap.
     */
    static void touch(View view, float upX, float upY) {
        view.onTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(1000, 1040, MotionEvent.ACTION_MOVE, upX, upY, 0));
        view.onTouchEvent(MotionEvent.obtain(1000, 1080, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    static boolean go(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    static String js(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void playVideoOpensThePlayerWithTheUrl() {
        ActionContext view = mraid();
        // A tap must come first: playVideoBeforeAnyTapIsRefused shows the same command refused
        // without it.
        touch(view, 10, 20);
        assertTrue(go(view, "mraid://playVideo?uri=http%3A%2F%2F127.0.0.1%2Fv.mp4"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MraidVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        MraidVideoPlayerActivity player = Robolectric.buildActivity(MraidVideoPlayerActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/v.mp4", ((ShadowVideoView) shadowOf(player.player)).getVideoURIString());

        // An empty uri starts no activity and sends an error event back to the creative instead.
        go(view, "mraid://playVideo?uri=");
        assertEquals("mraidbridge.notifyErrorEvent(\"Video can't be played with null or empty URL\", \"playVideo\");", js(view));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playVideoBeforeAnyTapIsRefused() {
        ActionContext view = mraid();
        go(view, "mraid://playVideo?uri=http%3A%2F%2F127.0.0.1%2Fv.mp4");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the refusal text is checked here; no player activity is started.
        assertTrue(js(view).contains("playVideo needs a user click"));
    }

    @Test
    public void screenSizeAndDefaultPositionAreUnsupported() {
        // Both commands are answered with an error event naming the action rather than with a
        // value.
        ActionContext view = mraid();
        go(view, "mraid://getScreenSize");
        assertEquals("mraidbridge.notifyErrorEvent(\"Unsupported action getScreenSize\", \"getScreenSize\");", js(view));
        go(view, "mraid://getDefaultPosition");
        assertEquals("mraidbridge.notifyErrorEvent(\"Unsupported action getDefaultPosition\", \"getDefaultPosition\");", js(view));
    }

    @Test
    public void tapJumpAndPageLoadReachTheListener() {
        HtmlWebView view = new HtmlWebView(activity, false);
        view.setWebViewListener(listener);
        // A 2 px move in each direction still counts as a click, so the listener gets onClicked
        // and then onTouchEnded.
        touch(view, 12, 22);
        assertTrue(go(view, "http://127.0.0.1/landing"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A finished page makes the listener hear onReady and then onPageLoaded with true, the
        // last two entries in the expected log.
        client.onPageFinished(view, "about:blank");
        assertEquals("click 10,22 80;end;jump http://127.0.0.1/landing;ready;loaded true;", log.toString());
    }

    @Test
    public void stateAndSupportsReachTheCreative() {
        ActionContext view = mraid();
        // On page finish the MRAID view pushes the default state and all-false feature supports,
        // then fires the ready event, in one evaluated script.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        assertEquals("mraidbridge.setProperties({state: 'default', supports: {sms: false, tel: false, calendar: false,"
                + " storePicture: false, inlineVideo: false}});mraidbridge.notifyReadyEvent();", js(view));
        assertEquals("ready;loaded true;", log.toString());
    }

    @Test
    public void scrollFailedLoadAndPreloadAreTold() {
        // With true the view starts INVISIBLE and becomes visible only after the first page
        // finishes.
        HtmlWebView view = new HtmlWebView(activity, true);
        view.setWebViewListener(listener);
        assertEquals(View.INVISIBLE, view.getVisibility());
        // A 380 px vertical drag ends the touch without a click, hence only "end;" from it.
        touch(view, 10, 400);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A main-frame error before the finish makes that first load report false; ready is logged
        // only once even though pages finish twice.
        client.onReceivedError(view, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return null; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        }, null);
        client.onPageFinished(view, "about:blank");
        assertEquals(View.VISIBLE, view.getVisibility());
        // A fresh page start follows the error, and the second finish reports true.
        client.onPageStarted(view, "about:blank", null);
        client.onPageFinished(view, "about:blank");
        assertEquals("end;ready;loaded false;loaded true;", log.toString());
    }

    @Test
    public void closeAndPlainUrlsOnTheMraidView() {
        ActionContext view = mraid();
        jump = false;
        // With jump false the plain link is not consumed, yet onJump is still told.
        assertFalse(go(view, "http://127.0.0.1/landing"));
        assertTrue(go(view, "mraid://close"));
        // close sets the hidden state through the bridge and tells the listener onClosed.
        assertEquals("mraidbridge.setProperties({state: 'hidden'});", js(view));
        // expand is consumed but adds nothing to the log.
        assertTrue(go(view, "mraid://expand"));
        assertEquals("jump http://127.0.0.1/landing;closed;", log.toString());
    }
}
