package com.utility.ad.applovin;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.utility.CULogUtil;
import com.utility.ad.AdManager;
import com.utility.ad.interstitial.PamInterstitialAd;

/**
 * A MAX interstitial serving one price range of a "pam" group.
 * Loads through the MAX SDK, with the APS answer, if any, as local extra parameter.
 */
public class MaxRangeInterstitialAd extends PamInterstitialAd implements ApsFullscreenAdListener, MaxAdListener {
    final com.applovin.mediation.ads.MaxInterstitialAd ad;
    private String apsKey;
    private Object apsResult;

    public MaxRangeInterstitialAd(String id) {
        ad = new com.applovin.mediation.ads.MaxInterstitialAd(id, AdManager.getContext());
        ad.setListener(this);
    }

    @Override
    public void onApsResult(String key, Object result) {
        apsKey = key;
        apsResult = result;
    }

    @Override
    public void load() {
        if (apsKey != null) {
            ad.setLocalExtraParameter(apsKey, apsResult);
        }
        ad.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        CULogUtil.d("max range interstitial " + adUnitId + " failed to load: " + error.getMessage());
    }
}
