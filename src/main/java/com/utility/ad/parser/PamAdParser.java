/*
 * Turns a JSON config of type "pam" into a composite interstitial or rewarded ad built from child
 * ad configs, each tagged with a numeric range. Each element of the "ad" array is handed to
 * AdManager, and only children of the matching Pam subtype with a valid two-number range are kept.
 * The kept children and the "window_lth" value go to the Pam implementation. Any other "type"
 * gives null, as do view ads.
 */
package com.utility.ad.parser;

import com.utility.ad.AdManager;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.interstitial.PamInterstitialAd;
import com.utility.ad.interstitial.PamInterstitialAdImpl;
import com.utility.ad.rewarded.PamRewardedAd;
import com.utility.ad.rewarded.PamRewardedAdImpl;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PamAdParser extends AdParser {
    @Override
    public boolean isSatisfied() {
        return true;
    }

    @Override
    public String getStatus() {
        return "PARSER: pam. VERSION: 1.2.71";
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject jsonObject) {
        try {
            // getString throws JSONException when "type" is absent, so a config without it ends in
            // the catch and returns null.
            String type = jsonObject.getString("type");
            if (!"pam".equals(type))
                return null;
            // getJSONArray and getJSONObject throw on a missing array or a non-object element, so
            // one malformed entry makes the whole parse return null, not just skip that entry.
            JSONArray adArray = jsonObject.getJSONArray("ad");
            final List<PamInterstitialAd> ads = new ArrayList<PamInterstitialAd>(adArray.length());
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                InterstitialAd ad = AdManager.parseInterstitialAd(adObject);
                // Children that AdManager returns as null or as a non-Pam interstitial are dropped
                // without error.
                if (ad instanceof PamInterstitialAd) {
                    PamInterstitialAd am = (PamInterstitialAd)ad;
                    JSONArray rangeArray = adObject.optJSONArray("range");
                    // An entry with no "range" or a range of any length other than 2 is dropped
                    // here, because it never reaches ads.add.
                    if (!(rangeArray == null || rangeArray.length() != 2)) {
                        double start = rangeArray.optDouble(0);
                        double end = rangeArray.optDouble(1);
                        // For example, [0.2, 0.5] is kept, while [0.5, 0.2] or [-1, 0.5] skips the
                        // entry.
                        if (start < 0 || end < 0 || end < start)
                            continue;
                        am.setRange(start, end);
                        ads.add(am);
                    }
                }
            }

            // The window defaults to 1, and the result is built even when every child was dropped
            // and the list is empty.
            int windowLth = jsonObject.optInt("window_lth", 1);
            return new PamInterstitialAdImpl(ads, windowLth);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            if (!"pam".equals(type))
                return null;
            JSONArray adArray = jsonObject.getJSONArray("ad");
            final List<PamRewardedAd> ads = new ArrayList<PamRewardedAd>(adArray.length());
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                RewardedAd ad = AdManager.parseRewardedAd(adObject);
                // Filtering matches parseInterstitialAd: only PamRewardedAd children with a valid
                // two-number range survive.
                if (ad instanceof PamRewardedAd) {
                    PamRewardedAd am = (PamRewardedAd)ad;
                    JSONArray rangeArray = adObject.optJSONArray("range");
                    if (!(rangeArray == null || rangeArray.length() != 2)) {
                        double start = rangeArray.optDouble(0);
                        double end = rangeArray.optDouble(1);
                        if (start < 0 || end < 0 || end < start)
                            continue;
                        am.setRange(start, end);
                        ads.add(am);
                    }
                }
            }
            int windowLth = jsonObject.optInt("window_lth", 1);
            return new PamRewardedAdImpl(ads, windowLth);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AdView parseAdView(JSONObject jsonObject) {
        // This parser builds no view ads and returns null for every input.
        return null;
    }
}
