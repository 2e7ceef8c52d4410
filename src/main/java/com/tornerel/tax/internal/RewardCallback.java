package com.tornerel.tax.internal;

import com.tornerel.tax.ui.TaxVideoListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the server's answer to the pod's REWARDED event to the screen's ad listener.
 */
public class RewardCallback implements RewardVerifyCallback {

    public final TaxVideoListActivity activity;

    public RewardCallback(TaxVideoListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a JSON object whose is_valid is true grants the reward; empty input, bad JSON or any
     * other value is a failure.
     */
    @Override
    public void onRewardResult(String resultString) {
        try {
            if (new JSONObject(resultString).optBoolean("is_valid")) {
                activity.adCallback.onAdReward();
                return;
            }
        } catch (JSONException e) {
            // not a JSON object: no reward
        }
        onRewardFailed();
    }

    @Override
    public void onRewardFailed() {
        activity.adCallback.onAdRewardFailed();
    }
}
