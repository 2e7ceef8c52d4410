/*
 * Checks the order in which UserAgentUtils resolves a user agent. It tries the in-memory value
 * first, then a cached value in preferences while it is fresh. Next it starts a background refresh
 * from the WebView default, and it uses defaultUserAgent when nothing else is available. setUp
 * resets the static fields before each test because they outlive a single test.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

@RunWith(RobolectricTestRunner.class)
public class UserAgentUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PrefHelper prefs = PrefHelper.getInstance();

    @Before
    public void setUp() {
        // The WebView default that a refresh is expected to pick up.
        ShadowWebSettings.setDefaultUserAgent("webview-ua");
        UserAgentUtils.userAgent = "";
        UserAgentUtils.lastRefreshTime.set(0);
        UserAgentUtils.initializing.set(false);
    }

    /**
     * Writes the cached value and its save time under the keys UserAgentUtils reads.
     */
    private void cache(String ua, long time) {
        prefs.putString(ctx, "sp_key_user_agent", ua);
        prefs.putLong(ctx, "sp_key_user_agent_update_time", time);
    }

    @Test
    public void resolvesMemoryThenCacheThenRefreshThenProperty() throws Exception {
        UserAgentUtils.userAgent = "mem";
        assertEquals("mem", UserAgentUtils.getUserAgent(ctx));

        UserAgentUtils.userAgent = "";
        cache("fresh", System.currentTimeMillis());
        assertEquals("fresh", UserAgentUtils.getUserAgent(ctx));
        // A fresh cache hit doesn't start a refresh, so lastRefreshTime stays 0.
        assertEquals(0, UserAgentUtils.lastRefreshTime.get());

        // expired: a refresh runs, which replaces and saves it
        UserAgentUtils.userAgent = "";
        // Three days old counts as expired here.
        cache("old", System.currentTimeMillis() - 3 * 24 * 3600_000L);
        UserAgentUtils.getUserAgent(ctx);
        // The refresh runs in the background, and initializing turning false marks its end.
        Local.await(() -> !UserAgentUtils.initializing.get());
        assertEquals("webview-ua", UserAgentUtils.userAgent);
        assertEquals("webview-ua", prefs.getString(ctx, "sp_key_user_agent"));
        assertTrue(System.currentTimeMillis() - prefs.getLong(ctx, "sp_key_user_agent_update_time") < 60_000);

        // nothing cached and the refresh throttled: the http.agent property
        UserAgentUtils.userAgent = "";
        cache("", 0);
        // A refresh time of now holds back any new refresh.
        UserAgentUtils.lastRefreshTime.set(System.currentTimeMillis());
        assertEquals(UserAgentUtils.defaultUserAgent, UserAgentUtils.getUserAgent(ctx));
        // A null context also gets the default.
        assertEquals(UserAgentUtils.defaultUserAgent, UserAgentUtils.getUserAgent(null));
    }
}
