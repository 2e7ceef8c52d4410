/*
 * Checks how AppLovin ads start with and without MAX mediation. Without a max network, the SDK
 * uses the placeholder key and no mediation provider, and each AppLovin zone logs a 204 load
 * failure. With max mediation on, the provider is "max", no AppLovin load is logged, and
 * ApplovinAdParser.ApplovinInited ends true.
 */
package com.utility.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.utility.ad.Starts;

import java.util.List;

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
        // Initialization completes through posted main-looper work, so idling must come before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sdk.isInitialized());
        // The MAX flag stays false when no max network is configured.
        assertFalse(MaxMediationAdParser.ApplovinInited);
        assertTrue(Starts.adLog().containsAll(List.of("applovin interstitial z1 failed to load: 204",
                "applovin rewarded ad z2 failed to load: 204")));
    }

    @Test
    public void withMaxMediationTheApplovinAdsAreLeftToMax() throws Exception {
        Activity activity = Starts.start("{networks:{max:{mediation:true,sdkkey:'k'}},interstitial:[{type:'applovin',zone:'z1'}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("max", AppLovinSdk.getInstance(activity).getInitializationConfiguration().getMediationProvider());
        assertTrue(Starts.adLog().stream().noneMatch(line -> line.startsWith("applovin interstitial")));
        assertTrue(ApplovinAdParser.ApplovinInited);
    }
}
