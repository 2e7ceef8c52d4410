/*
 * Wraps one MAX rewarded unit. onApsResult stores the APS bid answer, and load applies it just
 * before loadAd. Load failures are reported to this object and logged.
 */
package com.utility.ad.applovin;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.utility.CULogUtil;
import com.utility.ad.rewarded.RewardedAd;

/**
 * A MAX rewarded ad.
 * Loads through the MAX SDK, with the APS answer, if any, as local extra parameter.
 */
public class MaxRewardedAd extends RewardedAd implements ApsFullscreenAdListener, MaxAdListener {
    final com.applovin.mediation.ads.MaxRewardedAd ad;
    private String apsKey;
    private Object apsResult;

    public MaxRewardedAd(Activity activity, String id) {
        ad = new com.applovin.mediation.ads.MaxRewardedAd(id, activity);
        // Set in the constructor, so a load failure for this unit reaches onAdLoadFailed.
        ad.setListener(this);
    }

    @Override
    public void onApsResult(String key, Object result) {
        // A later call overwrites the stored pair, and only the last answer is applied on the next
        // load.
        apsKey = key;
        apsResult = result;
    }

    @Override
    public void load() {
        // With no answer stored, the ad loads without the extra parameter; an answer that arrives
        // after load affects only the next load.
        if (apsKey != null) {
            ad.setLocalExtraParameter(apsKey, apsResult);
        }
        ad.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        CULogUtil.d("max rewarded " + adUnitId + " failed to load: " + error.getMessage());
    }
}
