/*
 * Wraps one MAX app open unit, which loads on request and logs its load failures through its own
 * listener callbacks.
 */
package com.utility.ad.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.utility.CULogUtil;
import com.utility.ad.openad.OpenAd;

/**
 * A MAX app open ad, loaded through the MAX SDK.
 */
public class MaxOpenAd extends OpenAd implements MaxAdListener {
    final MaxAppOpenAd ad;

    public MaxOpenAd(Activity activity, String id) {
        ad = new MaxAppOpenAd(id, activity);
        // Registering itself here routes this unit's load failures to onAdLoadFailed.
        ad.setListener(this);
    }

    public void load() {
        ad.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        CULogUtil.d("max open ad " + adUnitId + " failed to load: " + error.getMessage());
    }
}
