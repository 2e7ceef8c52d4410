// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdLoader: loadAd answers
// "no fill" on the main looper.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;

import com.applovin.mediation.MaxError;

/**
 * loadAd never fills, posting a "No Fill" failure on the main looper to any set listener.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(context.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError("No Fill"));
            }
        });
    }
}
