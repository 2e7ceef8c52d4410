package com.utility.ad.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.utility.CULogUtil;
import com.utility.ad.view.AdView;

/**
 * A MAX banner that waits for the APS banner bid: onApsResult hands over the bid answer, load()
 * then loads the banner through the MAX SDK with that answer as local extra parameter.
 */
public class ApsBannerAdListener extends AdView implements MaxAdListener {
    final MaxAdView ad;
    final int valid;
    private String apsKey;
    private Object apsResult;

    public ApsBannerAdListener(Activity activity, String id, int valid) {
        this.valid = valid;
        ad = new MaxAdView(id, activity);
        ad.setListener(this);
    }

    public void onApsResult(String key, Object result) {
        apsKey = key;
        apsResult = result;
    }

    public void load() {
        if (apsKey != null) {
            ad.setLocalExtraParameter(apsKey, apsResult);
        }
        ad.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        CULogUtil.d("max banner " + adUnitId + " failed to load: " + error.getMessage());
    }
}
