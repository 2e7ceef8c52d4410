/*
 * Checks the MAX mediation start. The SDK initializes only once the main looper runs, then uses
 * the configured key, tells the listener set on AdManager and loads every queued ad, each logging
 * a No Fill failure. Ads with a configured APS id carry an amazon_ad_error local extra. The
 * dis_auto_retry and dis_b2b settings become SDK extra parameters. The second test covers an empty
 * key, an empty APS app id, and values that give nothing usable.
 */
package com.utility.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.ads.AdError;
import com.applovin.sdk.AppLovinSdk;
import com.utility.ad.AdManager;
import com.utility.ad.Starts;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxMediationAdParserTest {
    @Test
    public void maxStartLoadsQueuedAdsAfterBidsAndInitAndTellsTheListener() throws Exception {
        // A one-element array so the listener lambda can set it.
        boolean[] told = {false};
        AdManager.setMaxInitializeListener(() -> told[0] = true);
        // dis_b2b has padding and a short entry; max_aps gives banner and interstitial ids but no
        // rewarded one.
        Activity activity = Starts.start("{networks:{max:{mediation:true,sdkkey:'key1',dis_auto_retry:5,"
                + "dis_b2b:' 0123456789abcdef, xyz ,ABCDEF0123456789 '},max_aps:{appid:'app',banenrad:'b1',interad:'i1'}},"
                + "banner:[{type:'max',id:'b'}],interstitial:[{type:'max',id:'i'}],rewarded:[{type:'max',id:'r',range:[]}],"
                + "native:[{type:'max',id:'n'}],open:[{type:'max',id:'o'}]}");
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        // Initialization is still pending until the main looper runs.
        assertFalse(sdk.isInitialized());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sdk.isInitialized() && told[0] && MaxMediationAdParser.ApplovinFinishInited);
        assertEquals("key1", sdk.getInitializationConfiguration().getSdkKey());
        assertEquals("max", sdk.getInitializationConfiguration().getMediationProvider());
        // The first three ads follow the config order: banner, interstitial, rewarded.
        List<Object> ads = AdManager.getAds();
        ApsBannerAdListener banner = (ApsBannerAdListener) ads.get(0);
        assertTrue(banner.ad.getLocalExtraParameter("amazon_ad_error") instanceof AdError);
        MaxInterstitialAd inter = (MaxInterstitialAd) ads.get(1);
        assertTrue(inter.ad.getLocalExtraParameter("amazon_ad_error") instanceof AdError);
        MaxRangeRewardedAd rewarded = (MaxRangeRewardedAd) ads.get(2);
        // No APS rewarded id was configured, so the rewarded ad has no APS error extra.
        assertNull(rewarded.ad.getLocalExtraParameter("amazon_ad_error"));
        assertTrue(Starts.adLog().containsAll(List.of("max banner b failed to load: No Fill",
                "max interstitial i failed to load: No Fill", "max range rewarded r failed to load: No Fill",
                "max native n failed to load: No Fill", "max open ad o failed to load: No Fill")));

        Map<String, String> extras = sdk.getSettings().getExtraParameters();
        // dis_auto_retry 5 yields these three formats; 64 in the second test yields an empty
        // string.
        assertEquals("BANNER,LEADER,REWARDED", extras.get("disable_auto_retry_ad_formats"));
        // Entries are trimmed and "xyz" is dropped; the two remaining ids keep their case and
        // order.
        assertEquals("0123456789abcdef,ABCDEF0123456789", extras.get("disable_b2b_ad_unit_ids"));
    }

    @Test
    public void emptyKeyFallsBackAndUnknownRetryBitsOrBadB2bIdsSetNothingUseful() throws Exception {
        // Clears the listener that another test may have set.
        AdManager.setMaxInitializeListener(null);
        Activity activity = Starts.start("{networks:{max:{mediation:true,sdkkey:'',dis_auto_retry:64,dis_b2b:'xyz, 123'},"
                + "max_aps:{appid:''}},interstitial:[{type:'max',id:'i'}]}");
        shadowOf(Looper.getMainLooper()).idle();
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        // An empty sdkkey falls back to the placeholder key.
        assertEquals("YOUR_APPLOVIN_SDK_KEY", sdk.getInitializationConfiguration().getSdkKey());
        MaxInterstitialAd inter = (MaxInterstitialAd) AdManager.getAds().get(0);
        // An empty APS app id leaves the interstitial without the APS error extra.
        assertNull(inter.ad.getLocalExtraParameter("amazon_ad_error"));
        assertTrue(Starts.adLog().contains("max interstitial i failed to load: No Fill"));
        Map<String, String> extras = sdk.getSettings().getExtraParameters();
        assertEquals("", extras.get("disable_auto_retry_ad_formats"));
        // When no id survives, the key is not set at all.
        assertFalse(extras.containsKey("disable_b2b_ad_unit_ids"));
    }
}
