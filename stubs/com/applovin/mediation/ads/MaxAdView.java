// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAdView, the MAX banner view (here not a View).
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAdView extends MaxAdBase {
    public MaxAdView(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
