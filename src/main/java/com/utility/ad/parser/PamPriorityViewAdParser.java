/*
 * Builds a tiered priority view ad from a "pampriorityview" JSON config. Each child in "ad" is
 * parsed by AdManager, paired with its floor, and passed on with tier count, tier-change cooldown
 * and stability threshold. A boolean flag tells the constructor whether alpha or window mode
 * applies.
 */
package com.utility.ad.parser;

import com.utility.PriorityViewAd;
import com.utility.ad.AdManager;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PamPriorityViewAdParser extends AdParser {

    @Override
    public boolean isSatisfied() {
        return true;
    }

    @Override
    public String getStatus() {
        return "PARSER: pampriorityview. VERSION: 1.2.71";
    }

    @Override
    public AdView parseAdView(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            if (!"pampriorityview".equals(type))
                return null;
            JSONArray adArray = jsonObject.getJSONArray("ad");
            final List<PriorityViewAd.PriorityViewEntry> entries = new ArrayList<PriorityViewAd.PriorityViewEntry>(adArray.length());
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                AdView ad = AdManager.parseAdView(adObject);
                // Children AdManager cannot parse are skipped, and floor defaults to 0.0.
                if (ad != null) {
                    double floor = adObject.optDouble("floor", 0.0);
                    entries.add(new PriorityViewAd.PriorityViewEntry(ad, floor));
                }
            }
            int tierCount = Math.max(1, jsonObject.optInt("tier_count", 3));
            // 读取档位切换冷却时间（秒转毫秒），默认 120 秒
            long tierCooldownSec = jsonObject.optLong("tier_change_cooldown_sec", 120L);
            // The config is in seconds, so the default of 120 becomes 120000 ms.
            long tierCooldownMs = tierCooldownSec * 1000L;
            // 读取稳定性阈值，默认 2
            int stabilityThreshold = Math.max(1, jsonObject.optInt("stability_threshold", 2));
            double alpha = jsonObject.optDouble("alpha", Double.NaN);
            if (!Double.isNaN(alpha) && alpha > 0 && alpha < 1) {
                // Alpha mode passes true, and the window argument of 0 is passed only to fill the
                // slot.
                return new PriorityViewAd(entries, true, alpha, 0, tierCount, tierCooldownMs, stabilityThreshold);
            } else {
                int windowLth = jsonObject.optInt("window_lth", 30);
                // Window mode passes false with alpha 0.0, and the window defaults to 30.
                return new PriorityViewAd(entries, false, 0.0, windowLth, tierCount, tierCooldownMs, stabilityThreshold);
            }
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject jsonObject) {
        // This parser builds only view ads, so interstitial and rewarded requests always return
        // null.
        return null;
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject jsonObject) {
        return null;
    }
}
