package com.utility.ad.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.utility.CULogUtil;
import com.utility.ad.nativead.UniNativeAd;

/**
 * A MAX native ad, loaded through the MAX SDK's native ad loader; standalone is false when it is
 * shown inside a native interstitial.
 */
public class MaxNativeAd extends UniNativeAd {
    final MaxNativeAdLoader loader;
    final boolean standalone;

    public MaxNativeAd(Activity activity, String id, boolean standalone) {
        this.standalone = standalone;
        loader = new MaxNativeAdLoader(id, activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                CULogUtil.d("max native " + adUnitId + " failed to load: " + error.getMessage());
            }
        });
    }

    public void load() {
        loader.loadAd();
    }
}
