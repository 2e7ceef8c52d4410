/*
 * Turns a reward verification answer into a call on the activity's rewardListener. onAdReward is
 * called only for JSON whose is_valid is true. Empty text, unparseable JSON, a false is_valid and
 * onRewardFailed all lead to onAdRewardFailed.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;

import com.tornerel.tax.ui.TornerelH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5RewardCallback implements RewardVerifyCallback {

    public final TornerelH5Activity activity;

    public H5RewardCallback(TornerelH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardResult(String resultString) {
        if (!TextUtils.isEmpty(resultString)) {
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                // optBoolean yields false when is_valid is absent, so an answer without the key
                // counts as a failed reward.
                if (jsonObject.optBoolean("is_valid")) {
                    activity.rewardListener.onAdReward();
                } else {
                    activity.rewardListener.onAdRewardFailed();
                }
            } catch (JSONException e) {
                activity.rewardListener.onAdRewardFailed();
                e.printStackTrace();
            }
        } else {
            activity.rewardListener.onAdRewardFailed();
        }
    }

    @Override
    public void onRewardFailed() {
        activity.rewardListener.onAdRewardFailed();
    }
}
