// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd, the MAX rewarded ad.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxRewardedAd extends MaxAdBase {
    public MaxRewardedAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
