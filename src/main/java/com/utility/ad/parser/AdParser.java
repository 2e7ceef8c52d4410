/*
 * Sets the contract every network parser meets. A parser reports its readiness and status and
 * receives lifecycle calls. For each ad format it maps a config to an ad, or returns null when the
 * config is not its own.
 */
package com.utility.ad.parser;

import android.app.Activity;

import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.nativead.UniNativeAd;
import com.utility.ad.openad.OpenAd;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import org.json.JSONObject;

/**
 * One ad network's parser: turns the ad configs of its "type" into ads, null for any other.
 */
public abstract class AdParser {
    /**
     * AdManager keeps a parser only when this returns true.
     */
    public abstract boolean isSatisfied();

    public abstract String getStatus();

    /**
     * Does nothing by default; AdManager calls it once per initialize, after all parsing is done.
     */
    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public abstract AdView parseAdView(JSONObject config);

    public abstract InterstitialAd parseInterstitialAd(JSONObject config);

    public abstract RewardedAd parseRewardedAd(JSONObject config);

    /**
     * Native and open ads default to null, so a parser that does not override these never claims
     * those configs.
     */
    public UniNativeAd parseNativeAd(JSONObject config) {
        return null;
    }

    public OpenAd parseOpenAd(JSONObject config) {
        return null;
    }
}
