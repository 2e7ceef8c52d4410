// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd, the MAX interstitial.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxInterstitialAd extends MaxAdBase {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
