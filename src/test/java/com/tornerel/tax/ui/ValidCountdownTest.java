/*
 * Checks that the skip and close buttons count only seconds the activity spends resumed. start()
 * caches a VAST-format ShowData under "p", with rec as both ad and event listener, and builds the
 * given activity with that placementId. seconds() advances the main looper clock. The same data
 * object serves the video activity first and then the app-open activity.
 */
package com.tornerel.tax.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.internal.AdCache;
import com.tornerel.tax.internal.AdResponse;
import com.tornerel.tax.internal.Rec;
import com.tornerel.tax.internal.ShowData;
import com.tornerel.tax.vast.VastConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ValidCountdownTest {
    final Rec rec = new Rec();
    final ShowData data = new ShowData();

    <T extends Activity> ActivityController<T> start(Class<T> type) {
        TorneRelAds.init(RuntimeEnvironment.getApplication());
        data.response = new AdResponse();
        data.response.adFormat = "vast";
        data.adListener = rec;
        data.eventListener = rec;
        AdCache.Store.Holder.INSTANCE.cache.put("p", data);
        return Robolectric.buildActivity(type, new Intent().putExtra("placementId", "p")).setup();
    }

    static void seconds(int n) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void skipAndCloseShowAfterTheValidSecondsUnpaused() {
        VastConfig config = new VastConfig();
        config.diskMediaFileUrl = "/cache/v.mp4";
        config.skipOffset = 2;
        // Gives the shadow player a 9000 ms video, so it is still playing past the 2 s skip
        // offset.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(config.diskMediaFileUrl), new ShadowMediaPlayer.MediaInfo(9000, 0));
        data.vastConfigs.add(config);
        ActivityController<TaxVideoActivity> controller = start(TaxVideoActivity.class);
        TaxVideoActivity activity = controller.get();
        controller.pause();
        // Three paused seconds leave validCount at 0.
        seconds(3);
        assertEquals(0, activity.validCount);
        controller.resume();
        // After resuming, the skip button stays hidden at 1 s and appears at 2 s, matching
        // skipOffset 2.
        seconds(1);
        assertEquals(View.GONE, activity.skipButton.getVisibility());
        seconds(1);
        assertEquals(View.VISIBLE, activity.skipButton.getVisibility());
        activity.skipButton.performClick();
        assertTrue(activity.isFinishing());
        // the VAST session: started, loaded as skippable after 2 s, impression at the video's start
        String events = activity.adSession.events.toString();
        assertTrue(events, events.contains("skipOffset\":2,") && events.endsWith("impression, start, pause, resume, skipped]"));

        // the app-open ad likewise counts the show seconds
        rec.log.clear();
        // showSec 2 is set after setup; the close button ignores the four paused seconds and
        // appears after two resumed ones.
        ActivityController<AppOpenNativeAdActivity> openAd = start(AppOpenNativeAdActivity.class);
        AppOpenNativeAdActivity open = openAd.get();
        open.adInfo.settings = new AdResponse.Settings();
        open.adInfo.settings.timing = new AdResponse.Settings.Timing();
        open.adInfo.settings.timing.showSec = 2;
        openAd.pause();
        seconds(4);
        openAd.resume();
        seconds(1);
        assertEquals(View.GONE, open.closeButton.getVisibility());
        seconds(1);
        assertEquals(View.VISIBLE, open.closeButton.getVisibility());
        // The log was cleared before this launch, so only the app-open impression is in it.
        assertEquals("[impression]", rec.log.toString());
    }
}
