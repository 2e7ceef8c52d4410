package com.utility.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.utility.ad.AdManager;
import com.utility.ad.Starts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdParserTest {
    @Test
    public void withoutMaxMediationTheSdkStartsAndTheApplovinAdsLoad() throws Exception {
        Activity activity = Starts.start("{interstitial:[{type:'applovin',zone:'z1'}],rewarded:[{type:'applovin',zone:'z2'}]}");
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        assertEquals("YOUR_APPLOVIN_SDK_KEY", sdk.getInitializationConfiguration().getSdkKey());
        assertNull(sdk.getInitializationConfiguration().getMediationProvider());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sdk.isInitialized());
        assertFalse(MaxMediationAdParser.ApplovinInited);
        assertEquals(204, ((ApplovinInterstitialAd) AdManager.getAds().get(0)).loadErrorCode);
        assertEquals(204, ((ApplovinRewardedAd) AdManager.getAds().get(1)).loadErrorCode);
    }

    @Test
    public void withMaxMediationTheApplovinAdsAreLeftToMax() throws Exception {
        Activity activity = Starts.start("{networks:{max:{mediation:true,sdkkey:'k'}},interstitial:[{type:'applovin',zone:'z1'}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("max", AppLovinSdk.getInstance(activity).getInitializationConfiguration().getMediationProvider());
        assertEquals(0, ((ApplovinInterstitialAd) AdManager.getAds().get(0)).loadErrorCode);
        assertTrue(ApplovinAdParser.ApplovinInited);
    }
}
