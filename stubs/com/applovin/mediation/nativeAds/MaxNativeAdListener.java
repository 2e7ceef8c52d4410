// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdListener (load failure only:
// the stand-in never fills).
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxError;

public abstract class MaxNativeAdListener {
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }
}
