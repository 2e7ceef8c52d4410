// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAppOpenAd, the MAX app open ad.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends MaxAdBase {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
