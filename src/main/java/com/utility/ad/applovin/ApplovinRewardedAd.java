/*
 * Requests the next AppLovin rewarded ad for one zone, with the object itself acting as the load
 * listener.
 */
package com.utility.ad.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.utility.CULogUtil;
import com.utility.ad.rewarded.RewardedAd;

/**
 * A direct AppLovin rewarded ad for one zone, loaded through the SDK's ad service.
 */
public class ApplovinRewardedAd extends RewardedAd implements AppLovinAdLoadListener {
    private final Context context;
    final String zone;

    public ApplovinRewardedAd(Context context, String zone) {
        this.context = context;
        this.zone = zone;
    }

    public void load() {
        // This object is passed as the listener, so a failure for this zone comes back to
        // failedToReceiveAd below.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(zone, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        CULogUtil.d("applovin rewarded ad " + zone + " failed to load: " + errorCode);
    }
}
