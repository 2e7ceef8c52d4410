/*
 * Exercises ad click handling on a Robolectric activity. It covers clicks on views wired by AdData
 * and NativeAdData, and direct calls to RequestCommon.handleClick and createJumpResult. Each check
 * reads the next started activity through opened(). Rec captures tracked events so the
 * click_result report can be checked. The click config in ConfigStore.configJson decides which
 * open method is used.
 */
package com.tornerel.tax.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.tornerel.tax.ui.TornerelH5Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ClickTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ShadowActivity shadow = shadowOf(activity);
    final AdResponse adInfo = new AdResponse();

    String opened() {
        Intent intent = shadow.getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                + " " + intent.getStringExtra("url") : intent.getDataString();
    }

    @Test
    public void adAndNativeClicksOpenTheUrlAndReportTheMethod() {
        View view = new View(activity);
        new AdData(adInfo, null, view, null).setClickUrl(activity, "https://ad/land");
        view.performClick();
        assertEquals("https://ad/land", opened());
        new NativeAdData(adInfo, null, null).registerClickView(view, activity, "shop://item");
        view.performClick();
        assertEquals("shop://item", opened());

        Rec rec = new Rec();
        // The handleClick result is fed to Rec by hand. The expected prefix fixes the order of the
        // reported keys: url, then open_method (browser here), then placement_id.
        rec.onClickResult(RequestCommon.handleClick(activity, view, "https://ad/x", "tag", "extra", adInfo, "p1", true));
        assertTrue(rec.log.get(0).startsWith("click_result[url, https://ad/x, open_method, browser, placement_id, p1,"));
        assertEquals("https://ad/x", opened());
    }

    @Test
    public void openMethodsFollowTheClickConfigAndFallBack() throws Exception {
        // With activity checking on, a start succeeds only if some activity resolves the intent,
        // so the browser registered below is what makes https links openable.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("b", "b.B");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
        ConfigStore.configJson = new JSONObject("{click_config:{open_method:innerweb}}");
        View view = new View(activity);
        new NativeAdData(adInfo, "https://b", null).registerClickView(view, activity, "");
        view.performClick();
        assertEquals(TornerelH5Activity.class.getName() + " https://b", opened());
        // Cleared so the checks below use the default click behaviour.
        ConfigStore.configJson = null;

        // a deep link nobody takes opens the landing url, or nothing without one
        assertEquals(OpenMethod.UNKNOWN, RequestCommon.handleClick(activity, null, "shop://x", null, null, adInfo, null, false).openMethod);
        assertNull(opened());
        // Once a landing URL exists, the same unresolvable link falls back to it and reports
        // FALLBACK.
        adInfo.creative = new AdResponse.Creative();
        adInfo.creative.landingUrl = "https://land";
        assertEquals(OpenMethod.FALLBACK, RequestCommon.createJumpResult(activity, null, "shop://x", "u", "id", adInfo, "p", false).openMethod);
        assertEquals("https://land", opened());
    }
}
