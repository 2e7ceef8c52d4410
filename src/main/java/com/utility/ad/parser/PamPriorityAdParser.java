/*
 * Builds tiered priority interstitial and rewarded ads from a "pampriority" JSON config. Every
 * child in "ad" is parsed by AdManager and paired with its "floor" value. "alpha" picks between
 * two constructor forms, and "window_lth" is used only when alpha is unusable. Optional per-tier
 * retry counts are applied last, to the object already built.
 */
package com.utility.ad.parser;

import com.utility.PriorityRewardedAd;
import com.utility.ad.AdManager;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.interstitial.PriorityInterstitialAd;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PamPriorityAdParser extends AdParser {
    @Override
    public boolean isSatisfied() {
        return true;
    }

    @Override
    public String getStatus() {
        return "PARSER: pampriority. VERSION: 1.2.71";
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            if (!"pampriority".equals(type))
                return null;
            JSONArray adArray = jsonObject.getJSONArray("ad");
            final List<PriorityInterstitialAd.PriorityInterstitialEntry> entries = new ArrayList<PriorityInterstitialAd.PriorityInterstitialEntry>(adArray.length());
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                InterstitialAd ad = AdManager.parseInterstitialAd(adObject);
                // Any non-null child is accepted whatever its concrete type, unlike the Pam
                // parser's subtype and range filter, and children AdManager cannot parse are
                // skipped.
                if (ad != null) {
                    // A missing or non-numeric floor becomes 0.0.
                    double floor = adObject.optDouble("floor", 0.0);
                    entries.add(new PriorityInterstitialAd.PriorityInterstitialEntry(ad, floor));
                }
            }
            // tier_count defaults to 3 and is clamped to at least 1, so 0 or -2 in the config both
            // give one tier.
            int tierCount = Math.max(1, jsonObject.optInt("tier_count", 3));
            double alpha = jsonObject.optDouble("alpha", Double.NaN);
            PriorityInterstitialAd priorityAd;
            // Alpha is used only when strictly between 0 and 1. For example, 0.3 takes the alpha
            // constructor, while a missing key (NaN), 0, 1 or 1.5 falls through to the window
            // constructor.
            if (!Double.isNaN(alpha) && alpha > 0 && alpha < 1) {
                priorityAd = new PriorityInterstitialAd(entries, alpha, tierCount);
            } else {
                // The window defaults to 30 here, unlike the default of 1 in the Pam parser.
                int windowLth = jsonObject.optInt("window_lth", 30);
                priorityAd = new PriorityInterstitialAd(entries, windowLth, tierCount);
            }
            // 解析自定义重试次数
            int retryHigh = jsonObject.optInt("retry_high", -1);
            int retryMiddle = jsonObject.optInt("retry_middle", -1);
            int retryLow = jsonObject.optInt("retry_low", -1);
            if (retryHigh >= 0 || retryMiddle >= 0 || retryLow >= 0) {
                priorityAd.setRetryCounts(retryHigh, retryMiddle, retryLow);
            }
            return priorityAd;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            if (!"pampriority".equals(type))
                return null;
            JSONArray adArray = jsonObject.getJSONArray("ad");
            final List<PriorityRewardedAd.PriorityRewardedEntry> entries = new ArrayList<PriorityRewardedAd.PriorityRewardedEntry>(adArray.length());
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                RewardedAd ad = AdManager.parseRewardedAd(adObject);
                // Entry building, tier count and mode choice mirror parseInterstitialAd, but here
                // the result is a PriorityRewardedAd.
                if (ad != null) {
                    double floor = adObject.optDouble("floor", 0.0);
                    entries.add(new PriorityRewardedAd.PriorityRewardedEntry(ad, floor));
                }
            }
            int tierCount = Math.max(1, jsonObject.optInt("tier_count", 3));
            double alpha = jsonObject.optDouble("alpha", Double.NaN);
            PriorityRewardedAd priorityAd;
            if (!Double.isNaN(alpha) && alpha > 0 && alpha < 1) {
                priorityAd = new PriorityRewardedAd(entries, alpha, tierCount);
            } else {
                int windowLth = jsonObject.optInt("window_lth", 30);
                priorityAd = new PriorityRewardedAd(entries, windowLth, tierCount);
            }
            // 解析自定义重试次数
            int retryHigh = jsonObject.optInt("retry_high", -1);
            int retryMiddle = jsonObject.optInt("retry_middle", -1);
            int retryLow = jsonObject.optInt("retry_low", -1);
            if (retryHigh >= 0 || retryMiddle >= 0 || retryLow >= 0) {
                priorityAd.setRetryCounts(retryHigh, retryMiddle, retryLow);
            }
            return priorityAd;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AdView parseAdView(JSONObject jsonObject) {
        // Only the view parser builds priority view ads, so this returns null for every input.
        return null;
    }
}
